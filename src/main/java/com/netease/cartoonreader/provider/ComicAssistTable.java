/*
 * Names the comicassist table, its sub-authority URI and its columns; SubComicDBHelper keeps one
 * row per assist_comic_id, and a later insert replaces the earlier one.
 */
package com.netease.cartoonreader.provider;

import android.net.Uri;

public final class ComicAssistTable {
    public static final String TABLE_NAME = "comicassist";
    public static final Uri CONTENT_URI = Uri.parse("content://" + ProviderAuthorities.AUTHORITY_COMIC_SUB + "/comicassist");

    public static String ASSIST_COMIC_ID = "assist_comic_id";
    public static String ASSIST_MARK_UPDATE = "assist_mark_update";
    public static String ASSIST_PRO_UPDATE = "assist_pro_update";
    public static String ASSIST_COMIC_DETAIL = "assist_comic_detail";
    /**
     * Added to existing databases by SubComicDBHelper's version-1 upgrade.
     */
    public static String ASSIST_PAY_UPDATE = "assist_pay_update";
}
