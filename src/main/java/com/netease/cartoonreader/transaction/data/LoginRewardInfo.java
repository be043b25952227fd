/*
 * Sign-in reward state: current day, total days, tips, link and title.
 */
package com.netease.cartoonreader.transaction.data;

/**
 * 登陆签到领奖信息
 */
public class LoginRewardInfo {
    public int nowDay;
    public int totalDay;
    public String tips;
    public String url;
    public String title;
}
