/*
 * Mutable holder for one load: target url, size, corner radius, cache mode, the resulting bitmap
 * and its callback, read by ImageEngine when a task completes.
 */
package com.netease.imageloader;

import android.graphics.Bitmap;

import com.netease.cache.entry.CacheEntry;

/**
 * 图片请求
 */
public class ImageRequest {

    // 图片地址
    public String url;

    // 期望的宽度
    public int width;
    // 期望的高度
    public int height;

    // 圆角半径
    public int cornerRadius;

    // 缓存类型
    public CacheMode cacheMode;

    // 目标bitmap
    public Bitmap bitmap;

    // 回调ImageCallback
    public ImageCallback callback;

    public CacheEntry cacheEntry;

    public ImageRequest() {

    }

    /**
     * Shallow copy: bitmap, callback and cacheEntry are shared with the source.
     */
    public ImageRequest(ImageRequest request) {
        url = request.url;
        width = request.width;
        height = request.height;
        cornerRadius = request.cornerRadius;
        cacheMode = request.cacheMode;
        bitmap = request.bitmap;
        callback = request.callback;
        cacheEntry = request.cacheEntry;
    }
}
