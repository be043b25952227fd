/*
 * Data for one topic tag: user details, name, intro, banner, join count and creation time.
 */
package com.netease.cartoonreader.transaction.data;

public class TopicTagInfo {
    public long userId;
    public String nickname;
    public String avatar;
    public String name;
    public String intro;
    public String banner;
    public int joinCount;
    public long createTime;
}
