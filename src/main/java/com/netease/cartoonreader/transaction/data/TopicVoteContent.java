/*
 * A vote inside a topic: id, title, type, end time, vote counts, voted flag, limit, voted users
 * and options.
 */
package com.netease.cartoonreader.transaction.data;

/**
 * 话题获取详情时 VoteContent
 */

@SuppressWarnings("unused")
public class TopicVoteContent {
    public String id;
    public String title;
    public int type;
    public long endTime;
    public int votedNum;
    public int voted;
    public int limitNum;
    public String[] votedUsers;
    public TopicVoteOption[] options;
}
