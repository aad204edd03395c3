/*
 * Replacement of OkGo (com.lzy.okgo, not served by any registry), on OkHttp: the request
 * framework's settings and its client.
 */
package com.lzy.okgo;

import android.content.Context;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpHeaders;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkGo {
    public Context context;
    /**
     * Null until assigned, unlike OkGo, which builds a default client itself; cancelTag and
     * cancelAll fail while it is null.
     */
    public OkHttpClient okHttpClient;
    public CacheMode cacheMode = CacheMode.NO_CACHE;
    public long cacheTime = -1L;
    public int retryCount;
    public HttpHeaders commonHeaders;

    public static class OkGoHolder {
        public static final OkGo INSTANCE = new OkGo();
    }

    public static OkGo getInstance() {
        return OkGoHolder.INSTANCE;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /** Cancels the queued and running calls made with this tag. */
    public void cancelTag(Object tag) {
        if (tag == null) return;
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }

    public void cancelAll() {
        okHttpClient.dispatcher().cancelAll();
    }
}
