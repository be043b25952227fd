/*
 * Header data for a sent-book detail page: the book, a list of readers and the next-page value.
 */
package com.netease.cartoonreader.transaction.data;

import java.util.List;

/**
 *  Title: 推喜欢详情头部
 *
 */

@SuppressWarnings("unused")
public class SendDetailInfo {
    public String next;
    public SendBookInfo book;
    public List<SendUserInfo> list;
}
