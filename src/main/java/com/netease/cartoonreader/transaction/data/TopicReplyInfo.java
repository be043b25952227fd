/*
 * One topic reply: author details, its own cid and jid, the toCid, toJid and toTid it points to,
 * text, title and oriTitle, time, an author flag and images.
 */
package com.netease.cartoonreader.transaction.data;

/**
 * 话题回复
 */

@SuppressWarnings("unused")
public class TopicReplyInfo {
    public long userId;
    public String nickname;
    public String avatar;
    public long cid;
    public long jid;
    public String comment;// 可以为空，"" 或 null
    public int type;
    public long toCid;
    public long toJid;
    public long toTid;
    public String title;
    public String oriTitle;
    public long time;
    public int isAuthor; // 0, 1
    public TopicImgContent[] imgs;
}
