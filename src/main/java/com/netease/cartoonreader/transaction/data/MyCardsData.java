/*
 * Plain holder for a linked list of CardSet entries and a next string.
 */
package com.netease.cartoonreader.transaction.data;

import java.util.LinkedList;

public class MyCardsData {
    public String next;
    public LinkedList<CardSet> list;
}
