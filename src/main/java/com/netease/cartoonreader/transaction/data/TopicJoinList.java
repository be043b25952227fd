package com.netease.cartoonreader.transaction.data;

/**
 * 话题-回复列表
 */

@SuppressWarnings("unused")
public class TopicJoinList {
    /**
     * One page of topic replies; next accompanies the joins array.
     */
    public String next;
    public TopicJoinMeta[] joins;
}
