/*
 * Names the comicmark table and its columns under the sub authority; SubComicDBHelper makes
 * (comic_id, section_id, pic_id, mark_index) unique, so several marks on one pic_id differ only by
 * mark_index.
 */
package com.netease.cartoonreader.provider;

import android.net.Uri;

public final class ComicMarkTable {
    public static final String TABLE_NAME = "comicmark";
    public static final Uri CONTENT_URI = Uri.parse("content://" + ProviderAuthorities.AUTHORITY_COMIC_SUB + "/comicmark");

    public static String COMIC_ID = "comic_id";
    public static String SECTION_ID = "section_id";
    public static String PIC_ID = "pic_id";
    public static String COMIC_UPDATE = "comic_update";
    public static String CREATE_TIME = "create_time";
    public static String MARK_INDEX = "mark_index";
    public static String MARK_TEXT = "mark_text";
}
