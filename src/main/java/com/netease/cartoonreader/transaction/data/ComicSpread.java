package com.netease.cartoonreader.transaction.data;

/** A comic promotion that a control info may carry. */
public class ComicSpread {
}
