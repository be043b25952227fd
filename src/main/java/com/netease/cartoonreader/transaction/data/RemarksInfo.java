/*
 * Picture remark: text, touch point and screen size, orientation and time.
 */
package com.netease.cartoonreader.transaction.data;

/**
 * 改图（重绘）信息类，pid，
 */
public class RemarksInfo {
    public String remark;
    //鼠标或者手指在图像上的坐标点
    public float x;
    public float y;
    //整个屏幕的宽度高度
    public float width;
    public float height;
    public int orientation;
    public long time;

}
