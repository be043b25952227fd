package com.netease.avg.sdk.bean;

/** A resource a game page asks to keep: its address. */
public class UrlBean {
    private String src;

    public String getSrc() {
        return src;
    }
}
