/*
 * Names the comichistory table and its columns under the sub authority; the columns repeat
 * SubComicTable's and add history_time. SubComicDBHelper keeps one row per comic_id.
 */
package com.netease.cartoonreader.provider;

import android.net.Uri;

public final class ComicHistoryTable {
    public static final String TABLE_NAME = "comichistory";
    public static final Uri CONTENT_URI = Uri.parse("content://" + ProviderAuthorities.AUTHORITY_COMIC_SUB + "/comichistory");

    public static String COMIC_ID = "comic_id";
    public static String COMIC_UPDATE = "comic_update";
    public static String VIP = "vip";
    public static String PAYMENT = "payment";
    public static String DOWNLOAD_COUNT = "download_count";
    public static String READ_PERCENTAGE = "read_percentage";
    public static String OTHER_INFO = "other_info";
    public static String COMIC_ORDER = "comic_order";
    public static String LAST_SECTION = "last_section";
    public static String LAST_SECTION_TITLE = "last_section_title";
    public static String LAST_SECTION_INDEX = "last_section_index";
    /**
     * has_new and history_time are added to older databases by SubComicDBHelper's upgrade steps;
     * new databases get them at creation.
     */
    public static String HAS_NEW = "has_new";
    public static String HISTORY_TIME = "history_time";
}
