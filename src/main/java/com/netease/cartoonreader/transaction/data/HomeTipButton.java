package com.netease.cartoonreader.transaction.data;

/**
 * 推送的button信息
 */

public class HomeTipButton {
    /**
     * All fields default to null or 0 until filled from outside.
     */
    public String id;
    public String title;
    public String actionUrl;
    public String url;
    public String text;
    public int stype; // 颜色  0戳我(灰色) 1关注过(蓝色)
    public int action; // 0外链   1内连
}
