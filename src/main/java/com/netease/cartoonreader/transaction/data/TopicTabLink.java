/*
 * A hot-topic link with a title, a label and the action URL.
 */
package com.netease.cartoonreader.transaction.data;

/**
 * 漫友广场-热门话题
 */

@SuppressWarnings({"unused", "CanBeFinal"})
public class TopicTabLink {
    public String title;
    public String label;
    public String actionUrl;
}
