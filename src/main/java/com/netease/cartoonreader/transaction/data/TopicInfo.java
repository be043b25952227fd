/*
 * Summary of one topic for list pages: state, ids, title and cover, action and URLs, package name,
 * author details, counts, recommended flag, an ad flag, two image lists, an app URL and a tag.
 */
package com.netease.cartoonreader.transaction.data;

/**
 * 话题简单信息
 */

@SuppressWarnings("unused")
public class TopicInfo {
    public int state;
    public String id;
    public String title;
    public String cover;
    public long tid;
    public int action;
    public String actionUrl;
    public String url;
    public String pkgName;
    public int stype;
    public long userId;
    public String nickname;
    public String avatar;
    public int tcCount;
    public int trCount;
    public int recommended;

    public int adFlag;//1 广告 0 非广告

    public MediaInfo[] imgList;
    public String appUrl;
    public String[] imgs;
    public String sTag;
}
