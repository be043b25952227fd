/*
 * Result of an urge action on one comic, with the fields described below.
 */
package com.netease.cartoonreader.transaction.data;

@SuppressWarnings("unused")
public class UrgeData {
    public String comicId;
    public int userType; // 用户类型，0-普通用户，1-月票会员，2-漫画会员
    public int fansValue; // 催更后更新的值
    public int fansRank; // 用户的催更榜排名
    public int coinCount; // 用户剩余的漫币数量
    public Pendant pendant; // 头像挂件，非月票会员没有该字段
}
