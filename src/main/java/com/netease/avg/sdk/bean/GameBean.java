package com.netease.avg.sdk.bean;

/** A game listed in a recommendation. */
public class GameBean {
    private int id;
    private String gameName;
    private String cover;
    private int popularity;

    public int getId() {
        return id;
    }

    public String getGameName() {
        return gameName;
    }

    public String getCover() {
        return cover;
    }

    public int getPopularity() {
        return popularity;
    }
}
