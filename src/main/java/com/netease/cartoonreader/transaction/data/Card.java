package com.netease.cartoonreader.transaction.data;

/** One card of a card set: its star grade, its thumbnail and how many of it the user owns. */
public class Card {
    public int star;
    public String thumbnail;
    public int count;
}
