/*
 * Replacement of OkGo (com.lzy.okgo, not served by any registry): turns an OkHttp response into
 * the callback's type.
 */
package com.lzy.okgo.convert;

import okhttp3.Response;

public interface Converter<T> {
    T convertResponse(Response response) throws Throwable;
}
