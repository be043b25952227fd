/*
 * Gives other names to table columns. Orders maps each name to the ComicHistoryTable constant on
 * its right, and DownloadColumns gives fixed cursor indexes for downloadcatalog.
 */
package com.netease.cartoonreader.provider;

import android.net.Uri;

/**
 * Other names for the columns of the comichistory and downloadcatalog tables.
 */
public final class ComicContract {

    /** The comichistory table. */
    public static final class Orders {
        /**
         * This is the same Uri as ComicHistoryTable's, so a query through Orders reads the
         * comichistory table.
         */
        public static final Uri CONTENT_URI = ComicHistoryTable.CONTENT_URI;
        public static final String ID = ComicHistoryTable.COMIC_ID;
        public static final String UPDATE_TIME = ComicHistoryTable.COMIC_UPDATE;
        public static final String DEFAULT_VIP = ComicHistoryTable.VIP;
        public static final String PAYMENT = ComicHistoryTable.PAYMENT;
        /**
         * Go by the right-hand side when reading these: STATE is the DOWNLOAD_COUNT column, and
         * SYNC_STATE is READ_PERCENTAGE.
         */
        public static final String STATE = ComicHistoryTable.DOWNLOAD_COUNT;
        public static final String SYNC_STATE = ComicHistoryTable.READ_PERCENTAGE;
        public static final String JSON = ComicHistoryTable.OTHER_INFO;
        public static final String ORDER = ComicHistoryTable.COMIC_ORDER;
        public static final String SEC_ID = ComicHistoryTable.LAST_SECTION;
        public static final String AUTHORIZER_URL = ComicHistoryTable.LAST_SECTION_TITLE;
        public static final String PAGE = ComicHistoryTable.LAST_SECTION_INDEX;
        public static final String FREE = ComicHistoryTable.HAS_NEW;
        public static final String HISTORY_TIME = ComicHistoryTable.HISTORY_TIME;
    }

    /** Column indexes of a downloadcatalog row read with all its columns in table order. */
    public static final class DownloadColumns {
        /**
         * These hold only for a cursor whose projection lists every column in table order, such as
         * a null projection; with that, getInt(STATE) reads the fourth column. Indexes 0 to 2 have
         * no names here.
         */
        public static final int STATE = 3;
        public static final int PROGRESS = 4;
        public static final int SIZE = 5;
        public static final int COMIC_JSON = 6;
        public static final int SECTION_JSON = 7;
        public static final int SORT_TYPE = 8;
    }
}
