/*
 * A media item attached to a topic post: id, title, click count, cover, intro, latest and URL.
 */
package com.netease.cartoonreader.transaction.data;

/**
 * 话题发布时 mediaContent
 */

@SuppressWarnings("unused")
public class TopicMediaContent {
    public String id;
    public String title;
    public long click;
    public MediaInfo cover;
    public String intro;
    public String latest;
    public String url;
}
