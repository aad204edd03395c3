package com.box.imtv.bean.tmdb;

import android.text.TextUtils;

/**
 * TMDB image addresses: a poster path is relative to the image server (system property
 * tmdb.image.url).
 */
public class TmdbUtils {
    public static String appendUrl(String path) {
        // Null or empty comes back unchanged, never as the bare server address.
        if (TextUtils.isEmpty(path)) return path;
        return System.getProperty("tmdb.image.url", "http://image.tmdb.example/t/p/w500") + path;
    }
}
