package com.netease.cartoonreader.progress;

/**
 * Reading progress kept for several books at once.
 */
public class BatchProgressStore {

    /** The progress of one book: where its reader stopped. */
    public static class Item {
        public String bookId;
        public String desc;
        public String secId;
        public int page;
    }
}
