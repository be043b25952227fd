package com.netease.cartoonreader.transaction.local;

/** A chapter that the reader may give away: the comic and chapter, their titles, cover and brief, and its price in coins. */
public class SendInfo {
    private final String id;
    private final String secId;
    private final String title;
    private final String secTitle;
    private final int coins;
    private final String cover;
    private final String brief;

    public SendInfo(String id, String secId, String title, String secTitle, int coins, String cover, String brief) {
        this.id = id;
        this.secId = secId;
        this.title = title;
        this.secTitle = secTitle;
        this.coins = coins;
        this.cover = cover;
        this.brief = brief;
    }

    public String getId() {
        return id;
    }

    public String getSecId() {
        return secId;
    }

    public String getTitle() {
        return title;
    }

    public String getSecTitle() {
        return secTitle;
    }

    public int getCoins() {
        return coins;
    }

    public String getCover() {
        return cover;
    }

    public String getBrief() {
        return brief;
    }
}
