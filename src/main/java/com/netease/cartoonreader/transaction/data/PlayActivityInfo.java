package com.netease.cartoonreader.transaction.data;

import java.util.ArrayList;

public class PlayActivityInfo {
    public String uuid;   //唯一标识
    public String banner;  //banner链接
    public long startTime;  //开赛时间
    public String roomId;  //房间号
    public String liveLink; //直播地址
    public ArrayList<String> roomAddressList;  //备用直播地址
    /**
     * In fen: 1050 is 10.50 yuan.
     */
    public long reward; //奖励金额 单位分
    public int status; // 1: 未开赛 2：回答问题  3:挑战结束 4：答对了
}
