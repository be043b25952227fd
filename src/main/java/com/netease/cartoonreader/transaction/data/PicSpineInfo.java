/*
 * Spine holding a direction and an array of picture items.
 */
package com.netease.cartoonreader.transaction.data;

public class PicSpineInfo {
    public String direction;
    public PicInfo item[];
}
