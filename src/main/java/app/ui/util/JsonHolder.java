/*
 * Holds one shared Gson instance, created at class load, for callers to reuse.
 */
package app.ui.util;

public class JsonHolder {
    public static com.google.gson.Gson gson = new com.google.gson.Gson();
}
