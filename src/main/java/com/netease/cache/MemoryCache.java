package com.netease.cache;

import android.util.LruCache;

/** The image loader's memory cache: the most recently used entries, at most 64 of them. */
public class MemoryCache<K, V> {
    private final LruCache<K, V> cache = new LruCache<K, V>(64);

    public V get(K key) {
        return cache.get(key);
    }

    public void put(K key, V value) {
        cache.put(key, value);
    }

    public void clear() {
        cache.evictAll();
    }
}
