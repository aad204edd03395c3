/*
 * Replacement of OkGo (com.lzy.okgo, not served by any registry): answers kept by cache key for
 * requests whose cache mode reads or writes the cache.
 */
package com.lzy.okgo.db;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();
    /**
     * Kept in memory only, unlike OkGo's cache, which is kept in a database.
     */
    private final Map<String, String> entries = new ConcurrentHashMap<>();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public String get(String key) {
        return entries.get(key);
    }

    public void put(String key, String body) {
        entries.put(key, body);
    }

    public void remove(String key) {
        entries.remove(key);
    }
}
