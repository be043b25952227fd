/*
 * A page of topics with banner entries, topic entries and the next-page value.
 */
package com.netease.cartoonreader.transaction.data;

/**
 * 话题页面
 */

@SuppressWarnings({"unused", "CanBeFinal"})
public class TopicData {
    public TopicInfo[] banners;
    public TopicInfo[] topics;
    public String next;
}
