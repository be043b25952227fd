/*
 * Names the subcomic table, its MIME types, its sub-authority URI and its columns;
 * SubComicDBHelper keeps one row per comic_id. Implementing BaseColumns adds the standard _ID and
 * _COUNT names.
 */
package com.netease.cartoonreader.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class SubComicTable implements BaseColumns {
    public static final String TABLE_NAME = "subcomic";
    public static final String MIME_TYPE_DIR = "vnd.android.cursor.dir/vnd.netease.subcomic";
    public static final String MIME_TYPE_ITEM = "vnd.android.cursor.item/vnd.netease.subcomic";
    public static final Uri CONTENT_URI = Uri.parse("content://" + ProviderAuthorities.AUTHORITY_COMIC_SUB + "/subcomic");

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
     * has_new reaches databases created at version 1 through SubComicDBHelper's
     * upgradeFromVersion1; new databases get it from createSubComicTable.
     */
    public static String HAS_NEW = "has_new";
}
