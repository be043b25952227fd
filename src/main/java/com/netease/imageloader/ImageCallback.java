package com.netease.imageloader;

import android.graphics.Bitmap;

import com.netease.d.image.BitmapRequest;

/**
 * Implemented by display targets. ImageEngine checks isTargetValid and isBitmapValid with the task
 * id before posting a result, and calls onImageLoaded with -1 on memory cache hits.
 */
public interface ImageCallback {

    /**
     * Bitmap加载完成
     *
     * @param callbackId   回调句柄
     * @param bitmap       Bitmap对象
     */
    void onImageLoaded(int callbackId, Bitmap bitmap);

    /**
     * 返回当前ImageCallback是否仍然有效
     *
     * @param callbackId 回调句柄
     * @return true：有效，false：无效
     */
    boolean isTargetValid(int callbackId);

    /**
     * 解析图片地址
     *
     * @param url       服务器提供的基本地址
     * @return          真正的图片地址
     */
    String resolveUrl(String url);

    /**
     * 修正请求的key
     */
    String getRequestKey(BitmapRequest request);

    /**
     * 返回原始地址和获取的地址进行Fallback
     *
     * @param original 原始地址
     * @param current  当前获取的地址
     * @return 返回需要使用的地址
     */
    String getFallbackUrl(String original, String current);

    /**
     * 通过图片地址和目标显示控件的大小获取Bitmap
     *
     * @param url    图片地址
     * @param width  控件宽度
     * @param height 控件高度
     * @return Bitmap
     */
    Bitmap loadBitmap(String url, int width, int height);


    /**
     * 设置BitmapRequest对象
     *
     * @param request         请求
     */
    void setRequest(BitmapRequest request);

    /**
     * 校验图片的有效性
     */
    boolean isBitmapValid(int cacheId, Bitmap bitmap);
}
