package com.netease.avg.sdk.bean;

/** Asks the game server for one game by its name. */
public class GameParam {
    private String gameName;

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }
}
