/*
 * Names the comicsearch table under the main comic authority; ComicDBHelper keeps one row per
 * (user_id, content) pair and replaces it on repeat.
 */
package com.netease.cartoonreader.provider;

import android.net.Uri;

public final class ComicSearchTable {
    public static final String TABLE_NAME = "comicsearch";
    public static final Uri CONTENT_URI = Uri.parse("content://" + ProviderAuthorities.AUTHORITY_COMIC + "/comicsearch");

    public static String USER_ID = "user_id";
    public static String CONTENT = "content";
    public static String TIMESTAMP = "timestamp";
}
