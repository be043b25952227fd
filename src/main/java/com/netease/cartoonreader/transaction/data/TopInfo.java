/*
 * Home-page top entry with a title, a cover image and the action URL to open.
 */
package com.netease.cartoonreader.transaction.data;

/**
 * 首页顶部信息，类
 */

public class TopInfo {
    public String title;
    public String cover;
    public String actionUrl;
}
