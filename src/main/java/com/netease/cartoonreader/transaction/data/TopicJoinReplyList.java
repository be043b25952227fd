package com.netease.cartoonreader.transaction.data;

/**
 *  Title: 点击 回复列表
 *
 */

@SuppressWarnings("unused")
public class TopicJoinReplyList {
    /**
     * Reply list page; its comments are TopicJoinMeta, not JoinCommentInfo.
     */
    public String next;// 下一页入参
    public TopicJoinMeta[] comments;
}
