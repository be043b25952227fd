/*
 * Display settings for a pop-up helper; only index starts non-zero.
 */
package com.netease.cartoonreader.transaction.data;

public class AvgToggle {
//    可选值：0, 2
    public int display;
    @Deprecated
    public int pos;
//    可选值：1, 2, 3
    public int popUp;
    public int num;
//    表示当前作品弹出/悬浮球（小助手）的信息位置，默认值为2（1为左，2为右）
    public int index = 2;
}
