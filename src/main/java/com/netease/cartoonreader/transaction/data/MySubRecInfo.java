/*
 * A recommendation unit: action code, links, cover, an app URL and package name, and an optional
 * video that may be null.
 */
package com.netease.cartoonreader.transaction.data;

import androidx.annotation.Nullable;

/**
 * 推荐单元信息类
 */
public class MySubRecInfo {
    public String id;
    public int action; //行为
    public String title;
    public String actionUrl;
    public String cover;
    public String url;
    public @Nullable VideoInfo video;
    public String appUrl;
    public String pkgName;

}
