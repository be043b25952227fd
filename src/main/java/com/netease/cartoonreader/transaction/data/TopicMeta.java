/*
 * One content block of a topic post, holding text, images, video, audio, comic or vote data plus a
 * style value.
 */
package com.netease.cartoonreader.transaction.data;

/**
 * 话题发布时的 meta 数据
 */

@SuppressWarnings("unused")
public class TopicMeta {
    public String type; // txt img video audio
    public String content;
    public TopicImgContent[] imgs;
    public TopicMediaContent video;
    public TopicMediaContent audio;
    public TopicMediaContent comic;
    public TopicVoteContent vote;
    public int style;
}
