/*
 * Snapshot of one BatchProgressStore.Item, copying its book id, description, section id and page
 * once at construction.
 */
package com.netease.cartoonreader.transaction.data;

import com.netease.cartoonreader.progress.BatchProgressStore;

public class BatchProgressInfo {

    public final String desc;
    public final String secId;
    public final int page;
    public final String bookId;

    public BatchProgressInfo(BatchProgressStore.Item item){
        bookId = item.bookId;
        desc = item.desc;
        secId = item.secId;
        page = item.page;
    }
}
