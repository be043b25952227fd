/*
 * A hot tag with its name, join count, a list of joined users and an icon.
 */
package com.netease.cartoonreader.transaction.data;

/**
 * 话题详情页的标签
 */

@SuppressWarnings({"unused", "CanBeFinal"})
public class TopicTabHotTag {
    public String name;
    public int joinCount;
    public String[] joinUsers;
    public String icon;
}
