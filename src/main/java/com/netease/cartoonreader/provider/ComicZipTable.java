/*
 * Names the comiczip table under the main authority and its columns; ComicDBHelper keeps one row
 * per (comic_id, section_id) and indexes that pair.
 */
package com.netease.cartoonreader.provider;

import android.net.Uri;

public final class ComicZipTable {
    public static final String TABLE_NAME = "comiczip";
    public static final Uri CONTENT_URI = Uri.parse("content://" + ProviderAuthorities.AUTHORITY_COMIC + "/comiczip");

    public static String COMIC_ID = "comic_id";
    public static String SECTION_ID = "section_id";
    public static String COMIC_UPDATE = "comic_update";
    public static String CIPHER = "cipher";
    public static String NONCE = "nonce";
}
