/*
 * OkGo callback that converts responses into T in the same way as ApiCallback, reading T from the
 * subclass's generic superclass and delegating to ResponseConverter, but it adds no shared
 * parameters or headers to the request.
 */
package app.net;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.base.Request;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

import org.json.JSONException;

public abstract class PlainCallback<T> extends AbsCallback<T> {
    public Type responseType;

    @Override
    public T convertResponse(Response response) throws JSONException, IOException {
        // Resolved once and cached in responseType, which needs a direct subclass that gives a
        // concrete type argument.
        if (responseType == null) {
            ParameterizedType parameterizedType = (ParameterizedType) getClass().getGenericSuperclass();
            responseType = parameterizedType.getActualTypeArguments()[0];
        }
        ResponseConverter<T> converter = new ResponseConverter<>(responseType);
        return converter.convertResponse(response);
    }

    @Override
    public void onStart(Request<T,? extends Request> request) {
        super.onStart(request);
    }
}
