/*
 * Converts an OkHttp response body into T, choosing the parsing from a Type or a Class given at
 * construction. Strings and org.json objects or arrays are read as raw body text,
 * LzyResponse<Void> is parsed as SimpleResponse and then converted, and other types are parsed
 * from a JSON reader through DensityUtil.fromJson. A missing body gives null.
 */
package app.net;

import com.box.imtv.bean.LzyResponse;
import com.box.imtv.bean.SimpleResponse;
import com.google.gson.stream.JsonReader;
import com.lzy.okgo.convert.Converter;

import utils.DensityUtil;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseConverter<T> implements Converter<T> {
    public Type type;
    public Class<T> clazz;

    public ResponseConverter(Type type) {
        this.type = type;
    }

    public ResponseConverter(Class<T> clazz) {
        this.clazz = clazz;
    }

    /**
     * Dispatches on the raw class; a null class or a null body gives null before anything is read.
     */
    public final T parseBody(Response response, Class<?> rawClazz) throws JSONException, IOException {
        if (rawClazz == null) return null;
        ResponseBody body = response.body();
        if (body == null) return null;
        JsonReader jsonReader = new JsonReader(body.charStream());
        if (rawClazz == String.class) {
            return (T) body.string();
        }
        if (rawClazz == JSONObject.class) {
            return (T) new JSONObject(body.string());
        }
        if (rawClazz == JSONArray.class) {
            return (T) new JSONArray(body.string());
        }
        // body.string() in the branches above already closes the body, so only this path closes
        // the response explicitly.
        T result = DensityUtil.fromJson(jsonReader, rawClazz);
        response.close();
        return result;
    }

    @Override
    public T convertResponse(Response response) throws JSONException, IOException {
        // With the Class constructor, type is null and parsing goes straight to parseBody.
        if (type == null) {
            if (clazz != null) {
                return parseBody(response, clazz);
            }
            ParameterizedType parameterizedType = (ParameterizedType) ResponseConverter.class.getGenericSuperclass();
            type = parameterizedType.getActualTypeArguments()[0];
        }

        // Parameterized types such as LzyResponse<Foo> or List<Foo> are parsed with their full
        // generic type, so nested type arguments are kept.
        if (type instanceof ParameterizedType) {
            T result = null;
            ParameterizedType parameterizedType = (ParameterizedType) type;
            if (parameterizedType != null) {
                ResponseBody body = response.body();
                if (body != null) {
                    JsonReader jsonReader = new JsonReader(body.charStream());
                    Type rawType = parameterizedType.getRawType();
                    // Only the first type argument is read, and it matters only when the raw type
                    // is LzyResponse.
                    Type typeArgument = parameterizedType.getActualTypeArguments()[0];
                    if (rawType == LzyResponse.class) {
                        if (typeArgument == Void.class) {
                            // LzyResponse<Void> is read as SimpleResponse and converted
                            SimpleResponse simpleResponse = DensityUtil.fromJson(jsonReader, SimpleResponse.class);
                            response.close();
                            result = (T) simpleResponse.toLzyResponse();
                        } else {
                            result = DensityUtil.fromJson(jsonReader, parameterizedType);
                            response.close();
                        }
                    } else {
                        result = DensityUtil.fromJson(jsonReader, parameterizedType);
                        response.close();
                    }
                }
            }

            return result;
        } else {
            T result = null;
            // Plain classes reuse parseBody, so String, JSONObject and JSONArray get the raw-text
            // handling.
            if (type instanceof Class) {
                return parseBody(response, (Class<?>) type);
            } else if (type != null) {
                ResponseBody body = response.body();
                if (body != null) {
                    JsonReader jsonReader = new JsonReader(body.charStream());
                    result = DensityUtil.fromJson(jsonReader, type);
                    response.close();
                }
            }
            return result;
        }
    }
}
