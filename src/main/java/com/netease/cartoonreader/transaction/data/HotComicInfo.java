/*
 * Hot comic entry whose hit and subscription counts are longs, with subject tags.
 */
package com.netease.cartoonreader.transaction.data;

/**
 * 热点图
 */

public class HotComicInfo {
    public String id;
    public String title;
    public String cover;
    public long hit;
    public long subCount;
    public String subjects[];
    public String brief;

}
