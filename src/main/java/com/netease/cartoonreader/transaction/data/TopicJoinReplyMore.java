/*
 * One page of a reply's further comments, with a total count and the next-page value.
 */
package com.netease.cartoonreader.transaction.data;

/**
 * 话题-回复列表中，回复-更多列表
 */

@SuppressWarnings("unused")
public class TopicJoinReplyMore {
    public String next;// 下一页入参
    public int total;
    public JoinCommentInfo[] comments;
}
