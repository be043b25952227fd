/*
 * Names the comicaction table, its URI under the sub authority and its three columns;
 * SubComicDBHelper creates it with no unique constraint, so duplicate rows are all kept.
 */
package com.netease.cartoonreader.provider;

import android.net.Uri;

public final class ComicActionTable {
    public static final String TABLE_NAME = "comicaction";
    public static final Uri CONTENT_URI = Uri.parse("content://" + ProviderAuthorities.AUTHORITY_COMIC_SUB + "/comicaction");

    public static String ACTION_TYPE = "action_type";
    public static String ACTION_COMIC_ID = "action_comic_id";
    public static String ACTION_INFO = "action_info";
}
