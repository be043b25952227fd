package com.netease.cartoonreader.transaction.data;

/**
 * An image of a post or comment: its address (a local path until it is uploaded) and its original size.
 */
public class PostImageInfo {
    public String url;
    public int width;
    public int height;

    public PostImageInfo(int width, int height, String url) {
        this.width = width;
        this.height = height;
        this.url = url;
    }
}
