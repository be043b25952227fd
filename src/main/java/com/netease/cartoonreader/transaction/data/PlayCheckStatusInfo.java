package com.netease.cartoonreader.transaction.data;

public class PlayCheckStatusInfo {
    /**
     * These codes differ from PlayActivityInfo.status, where 2 means answering a question.
     */
    public int status; //房间状态 1未开赛 2开赛
    public String liveLink; //房间直播链接
    public int answerStatus; //1 代表已经回答过了
    public int onlineUser; //在线人数
}
