package com.telvebex.commonlib.cache;

import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory cache of response bodies shared by the process; an entry lives expiry milliseconds.
 */
public final class CacheService {

    public static final ConcurrentHashMap<String, CacheItem> items = new ConcurrentHashMap<>();

    public static class CacheItem {
        public String value;
        public long expireAt;
    }

    public static void put(String key, String value, long expiry) {
        if (key == null) {
            return;
        }
        CacheItem item = new CacheItem();
        item.value = value;
        item.expireAt = System.currentTimeMillis() + expiry;
        items.put(key, item);
    }
}
