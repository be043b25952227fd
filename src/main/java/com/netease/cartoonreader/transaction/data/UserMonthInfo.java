/*
 * Membership card update data with the from, to and now values and the user type.
 */
package com.netease.cartoonreader.transaction.data;

/**
 *  Title: 漫迷卡
 *  会员体验卡--更新体验卡信息中用户的其他信息
 *
 */

@SuppressWarnings("unused")
public class UserMonthInfo {
    public long from;
    public long to;
    public int userType;
    public long now;
}
