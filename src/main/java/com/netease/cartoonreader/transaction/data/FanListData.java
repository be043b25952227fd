/*
 * One page of a fan list: the fan entries, total fan value and count, a rank, the `next` paging
 * cursor and reward entries.
 */
package com.netease.cartoonreader.transaction.data;

import java.util.List;

public class FanListData {
    public List<ComicFan> fans;
    public int fansValue;
    public int fansCount;
    public int fansRank;
    public String next;
    public List<RewardListData.Reward> rewards;

    /**
     * One fan row with user id, name, avatar and fan value.
     */
    public static class ComicFan {
        public long userId;
        public String nickname;
        public String avatar;
        public int fansValue;
        public String title; // 如果是作品的粉丝返回,返回空

    }
}
