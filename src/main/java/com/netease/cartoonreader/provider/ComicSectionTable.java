/*
 * Names the comicsection table under the main authority; its columns mirror comiczip plus pic_id,
 * and ComicDBHelper keeps one row per (comic_id, section_id, pic_id).
 */
package com.netease.cartoonreader.provider;

import android.net.Uri;

public final class ComicSectionTable {
    public static final String TABLE_NAME = "comicsection";
    public static final Uri CONTENT_URI = Uri.parse("content://" + ProviderAuthorities.AUTHORITY_COMIC + "/comicsection");

    public static String COMIC_ID = "comic_id";
    public static String SECTION_ID = "section_id";
    public static String PIC_ID = "pic_id";
    public static String COMIC_UPDATE = "comic_update";
    public static String CIPHER = "cipher";
    public static String NONCE = "nonce";
}
