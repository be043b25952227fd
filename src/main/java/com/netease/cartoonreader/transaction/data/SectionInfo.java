/*
 * Download details for one chapter: ids, sizes, page count, state, prices, discount and VIP flags,
 * update time and first image.
 */
package com.netease.cartoonreader.transaction.data;

/**
 * 章节下载内容，类
 */

public class SectionInfo {
    public String id;
    public String title;
    public String index;
    public int size;
    public int smallsize;
    public int state;
    public int pages;
    /**
     * Child sections reuse this same type, so the data can nest into a tree.
     */
    public SectionInfo[] sections;
    public int price;
    public int nprice;
    public int discountType;
    public int vip;
    public int vipFirst;
    public long updateTime;
    public CatalogFirstImg firstImg;
}
