/*
 * One page of reward records with a `next` cursor for paging.
 */
package com.netease.cartoonreader.transaction.data;

import java.util.List;

public class RewardListData {
    public String next;
    public List<Reward> rewards;
    //打赏列表
    public static class Reward {
        public long userId;
        public String nickname;
        public String avatar;
        public String text;
        public int num; //个数
        public int fansValue;
        public String gift;
    }
}
