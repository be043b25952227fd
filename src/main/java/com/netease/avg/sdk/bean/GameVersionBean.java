package com.netease.avg.sdk.bean;

import java.util.Map;

/** The game server's answer on games' versions: each game id with its version. */
public class GameVersionBean extends BaseBean {
    private Map<String, Integer> data;

    public Map<String, Integer> getData() {
        return data;
    }
}
