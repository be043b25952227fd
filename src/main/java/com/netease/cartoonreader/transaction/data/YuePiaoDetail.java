package com.netease.cartoonreader.transaction.data;

@SuppressWarnings("unused")
public class YuePiaoDetail {
    /**
     * Detail for one comic; pendant may be null, as in UrgeData.
     */
    public String comicId;// 漫画id
    public int state;
    public int have; // 我的月票
    public int canVote; // 可投数
    public int votedCount; // 累计投票数
    public String cover;
    public int rank; // 月票榜名次
    public Pendant pendant; // 头像挂件，非月票会员没有该字段
    public int fansValue;     // 催更值
    public int fansRank;      // 催更榜排名
    public int willExpire;    // 快过期月票
    public int yuepiaoCount;  // 剩余月票
    public int delta;         // 新增月票
}
