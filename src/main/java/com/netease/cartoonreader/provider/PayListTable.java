/*
 * Names the paylist table under the sub authority; rows are unique per (comic_id, section_id), but
 * section_id may be NULL, and SQLite treats NULL keys as distinct.
 */
package com.netease.cartoonreader.provider;

import android.net.Uri;

public final class PayListTable {
    public static final String COMIC_ID = "comic_id";
    public static final String PAY_UPDATE = "pay_update";
    public static final String TABLE_NAME = "paylist";
    public static final String SECTION_ID = "section_id";
    public static final String COMIC_PAYMENT = "comic_payment";
    public static final Uri CONTENT_URI = Uri.parse("content://" + ProviderAuthorities.AUTHORITY_COMIC_SUB + "/paylist");
}
