/*
 * A reply comment: fields with the `to` prefix describe the comment and user being replied to, and
 * the matching fields without the prefix describe the reply and its author.
 */
package com.netease.cartoonreader.transaction.data;

public class JoinCommentInfo {
    public long jid;
    public long toCid;
    public String toUserId;
    public String toNickname;
    public String toLevel;
    public int toIsAuthor;
    public int toIsComicAuthor;
    public int toYearVip;
    public long cid;
    public String userId;
    public String nickname;
    public String avatar;
    public String comment;
    public long time;
    public int isAuthor;
    public int isComicAuthor;
    public int yearVip;
    public String level;
    public int commentType;
}
