/* Stand-in for the maker's share SDK of its game platform (com.netease.godlikeshare), which cannot be had here: it answers as when that app is not installed. */
package com.netease.godlikeshare;

/** A share's answer: errorCode 0 done, -2 cancelled, anything else failed. */
public class BaseResp {
    public int errorCode;
    public String transaction;
}
