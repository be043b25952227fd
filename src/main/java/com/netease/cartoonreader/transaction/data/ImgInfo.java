/*
 * Image URL paired with its width and height.
 */
package com.netease.cartoonreader.transaction.data;

public class ImgInfo {
    public String url;
    public int width;
    public int height;
}
