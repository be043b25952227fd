/* Stand-in for the maker's share SDK of its game platform (com.netease.godlikeshare), which cannot be had here: it answers as when that app is not installed. */
package com.netease.godlikeshare;

public abstract class BaseReq {
    public String transaction;
}
