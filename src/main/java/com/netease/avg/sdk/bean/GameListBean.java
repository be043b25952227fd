package com.netease.avg.sdk.bean;

import java.util.List;

/** The game server's list of games. */
public class GameListBean extends BaseBean {
    private List<GameBean> data;

    public List<GameBean> getData() {
        return data;
    }
}
