/*
 * Player profile: money totals as longs, rank, lives, invite code and flag, and the yunxin account
 * id and token.
 */
package com.netease.cartoonreader.transaction.data;

public class PlayUserInfo {
    public String nickName;
    public String avatar;
    public long total_money;
    public long withdrawal_money;
    public long rank; //排名
    public int lifes;  //生命值
    public String invite_code; //邀请码
    public int newInvite; //new 新邀请标志
    public String yunxin_accid;
    public String yunxin_token;
}
