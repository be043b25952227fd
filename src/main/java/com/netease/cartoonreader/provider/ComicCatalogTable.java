/*
 * Names the comiccatalog table and its columns under the sub authority; SubComicDBHelper makes
 * (comic_id, section_id) unique with replace-on-conflict and indexes the same pair.
 */
package com.netease.cartoonreader.provider;

import android.net.Uri;

public final class ComicCatalogTable {
    public static final String TABLE_NAME = "comiccatalog";
    public static final Uri CONTENT_URI = Uri.parse("content://" + ProviderAuthorities.AUTHORITY_COMIC_SUB + "/comiccatalog");

    public static String COMIC_ID = "comic_id";
    public static String SECTION_ID = "section_id";
    public static String COMIC_UPDATE = "comic_update";
    public static String VIP = "vip";
    public static String PAYMENT = "payment";
    public static String DOWNLOAD_PERCENTAGE = "download_percentage";
}
