/*
 * One user on the urge ranking with rank, id, avatar, nickname, level and fans type.
 */
package com.netease.cartoonreader.transaction.data;

@SuppressWarnings({"unused", "CanBeFinal"})
public class UrgeInfo {
    public int fansRank;
    public long userId;
    public String avatar;
    public String nickname;
    public String level;
    public int fansType; // 用户类型，0-普通用户，1-月票会员，2-漫画会员
}
