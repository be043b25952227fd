/*
 * A reader entry with nickname, avatar and the time held in getTime.
 */
package com.netease.cartoonreader.transaction.data;

/**
 *  Title: 推喜欢读者信息
 *
 */

@SuppressWarnings("unused")
public class SendUserInfo {
    public String nickname;
    public String avatar;
    public long getTime;
}
