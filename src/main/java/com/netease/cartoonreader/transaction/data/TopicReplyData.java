/*
 * One page of topic replies with the value for the next page.
 */
package com.netease.cartoonreader.transaction.data;

/**
 * 话题回复页面
 */

@SuppressWarnings("unused")
public class TopicReplyData {
    public TopicReplyInfo[] replies;
    public String next;
}
