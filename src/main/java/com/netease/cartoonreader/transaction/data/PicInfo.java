/*
 * One picture with ids, source, spread, URL, w/h size and split parts.
 */
package com.netease.cartoonreader.transaction.data;

public class PicInfo {
    public String id;
    public String src;
    public String spread;
    public String url;
    public int w;
    public int h;
    public PicSplitInfo split[];
}
