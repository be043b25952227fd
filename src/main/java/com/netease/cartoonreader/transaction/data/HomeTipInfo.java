/*
 * Home tip popup data: time, image, title, content and its buttons.
 */
package com.netease.cartoonreader.transaction.data;

/**
 * 首页tip(提示用户更新的弹窗)信息
 */

public class HomeTipInfo {
    public long t;
    public String imgUrl;
    public String title;
    public String content;
    public HomeTipButton buttons[];
}
