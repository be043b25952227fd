/*
 * Gift request body: book id, gift id and count.
 */
package com.netease.cartoonreader.transaction.data;

public class RewardGiftPost {
    public String bookId;
    public int gid; //礼物id
    public int num; //个数
}
