/*
 * One split part of a picture: ids, source, URL, width and height.
 */
package com.netease.cartoonreader.transaction.data;

public class PicSplitInfo {
    public String id;
    public String src;
    public String url;
    public int w;
    public int h;
}
