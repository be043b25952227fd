/*
 * One topic in the topic tab list: tid, recommended flag, author details, time, title, summary,
 * counts, vote flag, images and a video URL.
 */
package com.netease.cartoonreader.transaction.data;

@SuppressWarnings("unused")
public class TopicTabInfo {
    public long tid;
    public int recommended;
    public long userId;
    public String nickname;
    public String avatar;
    public int verify;
    public int isComicAuthor;
    public long time;
    public String title;
    public String summary;
    public int tcCount;
    public int trCount;
    public int voteFlag;
    public MediaInfo[] imgList;
    public String videoUrl;
}
