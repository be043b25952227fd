/*
 * Title bar entry: text, URL and type.
 */
package com.netease.cartoonreader.transaction.data;

/**
 * 推荐title栏
 */

public class RankDataMeta {
    public String text;
    public String url;
    public int type;
}
