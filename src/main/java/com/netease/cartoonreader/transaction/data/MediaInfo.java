/*
 * Media item: URL, type, width, height and index.
 */
package com.netease.cartoonreader.transaction.data;

public class MediaInfo {
    public String url;
    public String type;
    public int width;
    public int height;
    public int index;
}
