/*
 * One vote option with title, ratio text, vote count, voted flag and image.
 */
package com.netease.cartoonreader.transaction.data;

/**
 * 话题获取详情时 VoteOption
 */

@SuppressWarnings("unused")
public class TopicVoteOption {
    public String id;
    public String title;
    public String ratio;
    public int votedNum;
    public int voted;
    public MediaInfo img;
}
