/*
 * Monthly option: money, days, discount money, type and title.
 */
package com.netease.cartoonreader.transaction.data;

public class MonthInfo {
    public int money;
    public int days;
    public int discountmoney;
    public int type;
    public String title;
}
