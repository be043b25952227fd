/*
 * One reply floor in a topic: author details and flags, content blocks as TopicMeta, floor number,
 * time, counts and an optional embedded comment list.
 */
package com.netease.cartoonreader.transaction.data;

import androidx.annotation.Nullable;

/**
 *  Title: 回复信息
 *
 */

@SuppressWarnings("unused")
public class TopicJoinMeta {
    public long jid;
    public String userId;
    public String nickname;
    public String avatar;
    public int isComicAuthor;
    public String level;
    public int verify;
    public int yearVip;
    public TopicMeta[] contents;
    public int floor;
    public int isAuthor;
    public long time;
    public int recommended;
    public int jrCount;
    public int jcCount;

    // 评论，特殊字段
    @Nullable
    public JoinCommentInfo[] comments;
    @Nullable
    public String reUrl; // 回复楼层的地址
}
