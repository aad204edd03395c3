/*
 * Replacement of OkGo (com.lzy.okgo, not served by any registry): a request being built, then run
 * on OkHttp. execute() calls the callback's onStart at once, converts the answer on OkHttp's
 * worker, then calls onSuccess or onError, and onFinish, on the main thread.
 */
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.db.CacheManager;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    public final String url;
    public Object tag;
    public String cacheKey;
    public CacheMode cacheMode = OkGo.getInstance().cacheMode;
    public final HttpParams params = new HttpParams();
    public final HttpHeaders headers = new HttpHeaders();
    private static final Handler main = new Handler(Looper.getMainLooper());

    public Request(String url) {
        this.url = url;
        headers.put(OkGo.getInstance().commonHeaders);
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return (R) this;
    }

    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    public R params(String key, Object value, boolean... isReplace) {
        params.put(key, value == null ? null : String.valueOf(value), isReplace.length == 0 || isReplace[0]);
        return (R) this;
    }

    public R params(Map<String, String> values) {
        for (Map.Entry<String, String> entry : values.entrySet()) params(entry.getKey(), entry.getValue());
        return (R) this;
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    public okhttp3.Request build() {
        HttpUrl.Builder url = HttpUrl.get(this.url).newBuilder();
        for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
            for (String value : entry.getValue()) url.addQueryParameter(entry.getKey(), value);
        }
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url.build()).tag(tag);
        for (Map.Entry<String, String> entry : headers.headersMap.entrySet()) builder.header(entry.getKey(), entry.getValue());
        return builder.build();
    }

    public void execute(Callback<T> callback) {
        callback.onStart(this);
        call(callback, OkGo.getInstance().retryCount);
    }

    /**
     * Unlike OkGo, IF_NONE_CACHE_REQUEST never answers from the cache first here, and OkGo's
     * cacheTime is never checked: every call goes to the network, and the cache is read only for
     * REQUEST_FAILED_READ_CACHE once retries are spent.
     */
    private void call(Callback<T> callback, int retries) {
        OkHttpClient client = OkGo.getInstance().okHttpClient;
        client.newCall(build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (retries > 0 && !call.isCanceled()) {
                    call(callback, retries - 1);
                } else if (cacheMode == CacheMode.REQUEST_FAILED_READ_CACHE && cacheKey != null
                        && CacheManager.getInstance().get(cacheKey) != null) {
                    deliver(callback, cached(call.request()));
                } else {
                    post(callback, Response.error(e, null));
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                deliver(callback, response);
            }
        });
    }

    private okhttp3.Response cached(okhttp3.Request request) {
        return new okhttp3.Response.Builder().request(request).protocol(okhttp3.Protocol.HTTP_1_1).code(200).message("OK (cache)")
                .body(ResponseBody.create(CacheManager.getInstance().get(cacheKey), MediaType.get("application/json"))).build();
    }

    private void deliver(Callback<T> callback, okhttp3.Response response) {
        try {
            // Unlike OkGo, which sends only 404 and 5xx answers to onError and converts other
            // non-2xx ones, this stub treats every non-2xx answer as an error.
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " " + response.message());
            if (cacheMode != CacheMode.NO_CACHE && cacheKey != null && response.body() != null) {
                String text = response.peekBody(Long.MAX_VALUE).string();
                CacheManager.getInstance().put(cacheKey, text);
            }
            T body = callback.convertResponse(response);
            post(callback, Response.success(body, response));
        } catch (Throwable e) {
            post(callback, Response.error(e, response));
        }
    }

    private void post(Callback<T> callback, Response<T> response) {
        main.post(() -> {
            if (response.exception == null) callback.onSuccess(response);
            else callback.onError(response);
            callback.onFinish();
        });
    }
}
