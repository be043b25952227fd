/*
 * A recommended slot with type, title, label, hit count, cover and action URL.
 */
package com.netease.cartoonreader.transaction.data;

/**
 * 推荐位信息
 */

@SuppressWarnings("unused")
public class TopicTabRecInfo {
    public int type;
    public String title;
    public String label;
    public int hit;
    public String cover;
    public String actionUrl;
}
