/*
 * Replacement of OkGo (com.lzy.okgo, not served by any registry): a GET request, its parameters
 * in the query.
 */
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

public class GetRequest<T> extends Request<T, GetRequest<T>> {
    public GetRequest(String url) {
        super(url);
    }
}
