/*
 * Deserialises JSON from a stream reader into an object of the given type, which may be generic,
 * using one shared Gson instance.
 */
package utils;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.lang.reflect.Type;

/**
 * Reads JSON into objects with Gson.
 */
public class DensityUtil {
    private static final Gson gson = new Gson();

    public static <T> T fromJson(JsonReader reader, Type type) {
        return gson.fromJson(reader, type);
    }
}
