package com.netease.imageloader;

/**
 * 缓存模式
 */
public enum CacheMode {

    // 普通，不缓存
    NoCache(),
    // 普通，内存缓存
    MemCache(),
    // 圆角，不缓存
    RoundNoCache(),
    // 圆角，内存缓存
    RoundMemCache(),
    // 圆形，不缓存
    CircleNoCache(),
    // 圆形，内存缓存
    CircleMemCache(),
    // 不缓存
    NoDecoded();

    /**
     * Ordinals are part of ImageEngine's cache key, so reordering the constants changes every key.
     */
    private CacheMode() {
    }
}
