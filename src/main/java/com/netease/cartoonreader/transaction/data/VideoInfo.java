/*
 * Video data with a title, URL, cover image, subscribe id and intro.
 */
package com.netease.cartoonreader.transaction.data;

/**
 * 返回给前端的数据
 */

public class VideoInfo {
    public String title;
    public String url;
    public ImgInfo cover;
    public String subscribeId;
    public String intro;
}
