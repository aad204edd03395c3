/*
 * Replacement of OkGo (com.lzy.okgo, not served by any registry): cookies kept per host in the
 * app's preferences, so they outlive the process.
 */
package com.lzy.okgo.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class DBCookieStore {
    private final SharedPreferences prefs;

    public DBCookieStore(Context context) {
        // Unlike OkGo's DBCookieStore, which keeps cookies in its SQLite database, this stub keeps
        // each host's cookies as a string set in SharedPreferences.
        prefs = context.getSharedPreferences("okgo_cookies", Context.MODE_PRIVATE);
    }

    public synchronized void saveCookies(HttpUrl url, List<Cookie> cookies) {
        Set<String> kept = new HashSet<>();
        for (Cookie old : loadCookies(url)) {
            boolean replaced = false;
            for (Cookie cookie : cookies) replaced |= cookie.name().equals(old.name());
            if (!replaced) kept.add(old.toString());
        }
        for (Cookie cookie : cookies) {
            if (cookie.expiresAt() > System.currentTimeMillis()) kept.add(cookie.toString());
        }
        prefs.edit().putStringSet(url.host(), kept).apply();
    }

    public synchronized List<Cookie> loadCookies(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        for (String text : prefs.getStringSet(url.host(), new HashSet<>())) {
            Cookie cookie = Cookie.parse(url, text);
            if (cookie != null && cookie.expiresAt() > System.currentTimeMillis()) cookies.add(cookie);
        }
        return cookies;
    }
}
