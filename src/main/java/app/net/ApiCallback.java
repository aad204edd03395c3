/*
 * Base OkGo callback that converts each HTTP response into T and adds the shared query parameters
 * and a version header to every request before it starts. T is read from the generic superclass
 * declared by the concrete subclass, cached, and handed to ResponseConverter, which does the
 * parsing.
 */
package app.net;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.base.Request;

import lib.app.sdk.SearchTextUtils;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

import org.json.JSONException;

public abstract class ApiCallback<T> extends AbsCallback<T> {
    public Type responseType;

    @Override
    public T convertResponse(Response response) throws JSONException, IOException {
        // This only works when the concrete class extends ApiCallback directly with a type
        // argument; otherwise the generic superclass is not a ParameterizedType and the cast
        // throws.
        if (responseType == null) {
            // Resolve T from the concrete subclass's generic superclass
            ParameterizedType parameterizedType = (ParameterizedType) getClass().getGenericSuperclass();
            responseType = parameterizedType.getActualTypeArguments()[0];
        }
        ResponseConverter<T> converter = new ResponseConverter<>(responseType);
        return converter.convertResponse(response);
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {

        request.params(SearchTextUtils.getCommonParams());

        request.headers("version", "9");
        super.onStart(request);
    }
}
