/*
 * An image inside topic content with its URL, source path, width and height.
 */
package com.netease.cartoonreader.transaction.data;

/**
 * 话题获取详情时 ImgContent
 */

@SuppressWarnings("unused")
public class TopicImgContent {
    public String url;
    public String path;//原路径
    public int width;
    public int height;
}
