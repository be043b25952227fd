package com.netease.cartoonreader.transaction.data;

/** One adornment of a user. */
public class UserAdornmentItem {
}
