/*
 * Rank row: nickname, avatar and reward money as long.
 */
package com.netease.cartoonreader.transaction.data;

public class PlayRankInfo {
    public String nickName;
    public String avatar;
    public long rewardMoney;
}
