/*
 * One gift entry: id, image, title, price, fan value, count and type.
 */
package com.netease.cartoonreader.transaction.data;

public class GiftInfo {
    public int gid;
    public String img;
    public String title;
    public int price;
    public int fansValue;
    public int num;
    public int type;
}
