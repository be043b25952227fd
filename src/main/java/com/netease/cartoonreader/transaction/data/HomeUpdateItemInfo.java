/*
 * One day's update group: label, total count, description, image and comics.
 */
package com.netease.cartoonreader.transaction.data;

import java.util.List;

public class HomeUpdateItemInfo {
    public String day;
    public int totalCount;
    public String desc;
    public String imgUrl;
    public List<ComicInfo> list;
}
