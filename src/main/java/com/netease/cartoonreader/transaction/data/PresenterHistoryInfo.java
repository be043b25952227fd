/*
 * Presenter history row: ids, texts, cover, send time, send status and send code.
 */
package com.netease.cartoonreader.transaction.data;

public class PresenterHistoryInfo {
    public String id;
    public String secId;
    public String title;
    public String brief;
    public String cover;
    public String secTitle;
    public long sendTime;
    // 0 未参加 1 已参加 2 中奖 3 未中奖 4 发货中 5 已发货
    public int sendStatus;
    public String sendCode;
}
