/*
 * Names the downloadcatalog table, its sub-authority URI, its columns and nine int codes.
 * SubComicDBHelper keeps one row per (comic_id, section_id), and a repeat insert replaces the old
 * row.
 */
package com.netease.cartoonreader.provider;

import android.net.Uri;

public final class DownloadCatalogTable {

    public static final String TABLE_NAME = "downloadcatalog";
    public static final Uri CONTENT_URI = Uri.parse("content://" + ProviderAuthorities.AUTHORITY_COMIC_SUB + "/downloadcatalog");

    public static String COMIC_ID = "comic_id";
    public static String SECTION_ID = "section_id";
    public static String COMIC_UPDATE = "comic_update";
    public static String DOWNLOAD_TYPE = "download_type";
    public static String DOWNLOAD_PERCENTAGE = "download_percentage";
    public static String DOWNLOAD_SIZE = "download_size";
    public static String SUB_INFO = "sub_info";
    public static String CATALOG_INFO = "catalog_info";
    public static String DOWNLOAD_QUALITY = "download_quality";

    /**
     * Consecutive codes 0 through 8; they share the download_type column's name, and that column
     * is declared INTEGER.
     */
    public static int DOWNLOAD_TYPE_0 = 0;
    public static int DOWNLOAD_TYPE_1 = 1;
    public static int DOWNLOAD_TYPE_2 = 2;
    public static int DOWNLOAD_TYPE_3 = 3;
    public static int DOWNLOAD_TYPE_4 = 4;
    public static int DOWNLOAD_TYPE_5 = 5;
    public static int DOWNLOAD_TYPE_6 = 6;
    public static int DOWNLOAD_TYPE_7 = 7;
    public static int DOWNLOAD_TYPE_8 = 8;
}
