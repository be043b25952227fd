package com.netease.cartoonreader.transaction.data;

public class RankInfo {
    public int type; //0 最新漫画   1 更新排行  2 人气排行  4 最新漫评   5 吐槽排行     6 点赞排行
    public String text;
    public String url;
    /**
     * May be null when absent. The type codes above skip 3.
     */
    public ComicInfo list[];
}
