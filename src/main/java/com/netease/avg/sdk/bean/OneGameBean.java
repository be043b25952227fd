package com.netease.avg.sdk.bean;

/** The game server's answer for one game looked up by name. */
public class OneGameBean extends BaseBean {
    private GameBean data;

    public GameBean getData() {
        return data;
    }
}
