/*
 * A page of gifts plus money and coin values and a `next` cursor.
 */
package com.netease.cartoonreader.transaction.data;

import java.util.List;

public class GiftList {
    public String next;
    public int money;
    public int coin;
    public List<GiftInfo> gifts;
}
