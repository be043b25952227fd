/*
 * Basic user profile data: avatar, nickname, lifes count, an account id and token, an invite code
 * and a flag for the invite red dot.
 */
package com.netease.cartoonreader.transaction.data;

@SuppressWarnings("unused")
public class SimpleUserInfo {
    public String avatar;
    public String nickName;
    public int lifes;

    public String yunxin_accid;     //云信id
    public String yunxin_token;     //云信token

    public int newInvite;           //是否出现邀请好友小红点 0：不显示 1：显示

    public String invite_code;     //邀请码

}
