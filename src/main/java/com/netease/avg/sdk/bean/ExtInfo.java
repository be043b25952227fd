package com.netease.avg.sdk.bean;

/** What an order carries beside its goods: the game's order id, the goods' server and the game. */
public class ExtInfo {
    private int orderId;
    private String catrgoryServerId;
    private int gameId;

    public ExtInfo(int orderId, String catrgoryServerId, int gameId) {
        this.orderId = orderId;
        this.catrgoryServerId = catrgoryServerId;
        this.gameId = gameId;
    }
}
