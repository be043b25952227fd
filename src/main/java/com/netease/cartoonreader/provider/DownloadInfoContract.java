package com.netease.cartoonreader.provider;

import android.net.Uri;

/**
 * Columns of the downloadinfo table in subcomic.db, one row per downloaded comic.
 */
public final class DownloadInfoContract {
    public static final String TABLE_NAME = "downloadinfo";
    public static final Uri CONTENT_URI = Uri.parse("content://" + ProviderAuthorities.AUTHORITY_COMIC_SUB + "/" + TABLE_NAME);

    public static final String COLUMN_COMIC_ID = "comic_id";
    public static final String COLUMN_COMIC_UPDATE = "comic_update";
    public static final String COLUMN_DOWNLOAD_COUNT = "download_count";
    public static final String COLUMN_OTHER_INFO = "other_info";
}
