/*
 * Groups click link strings with an AvgToggle and a ComicSpread.
 */
package com.netease.cartoonreader.transaction.data;

// 控制信息，可以控制跳转位置、H5链接等信息，可选
public class ControlInfo {

    public String[] clickLink;
    public AvgToggle avgToggle;
    public ComicSpread comicSpread;
}
