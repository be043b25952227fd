/*
 * A user who passed, with a reward in fen.
 */
package com.netease.cartoonreader.transaction.data;

public class PlayPassUserInfo {
    public String nickName;
    public String avatar;
    public int rewardMoney;  //分
}
