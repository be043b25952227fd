package com.netease.cartoonreader.transaction.data;

/** One card of a card set. */
public class Card {
}
