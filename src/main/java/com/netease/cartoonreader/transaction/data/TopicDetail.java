package com.netease.cartoonreader.transaction.data;

import app.core.PostAuthor;
import app.core.TopicJoinPage;

/**
 * 话题详情
 */

@SuppressWarnings("unused")
public class TopicDetail {
    public long userId;
    public String nickname;
    public String avatar;
    public String level;
    public String title;
    public TopicJoinPage join;
    public int isAuthor;
    public int isComicAuthor;
    public int verify;
    public int tcCount;
    public int trCount;
    public TopicMeta[] contents;
    public long time;
    public int favorite;
    public int recommended;
    /**
     * jid is an int here, while TopicJoinMeta.jid is a long.
     */
    public int jid; // join
    /**
     * A single join held apart from the join list.
     */
    public PostAuthor curJoin;
    public int yearVip;
    /** On one reply's page: how many comments it has, and a page of them. */
    public int jcCount;
    public TopicJoinReplyList commentInfo;
}
