/*
 * Fixes the account table's name, content URI, MIME types and URI match codes, and inherits the
 * column names from AccountColumns.
 */
package com.netease.cartoonreader.provider;

import android.net.Uri;

public final class AccountTable implements AccountColumns {
	public static final String TABLE_NAME = "account";
    /**
     * Seven distinct int codes, not consecutive: 4 and 6 to 8 are skipped.
     */
    public static final int URI_MATCH_ACCOUNT_DIR = 0;
    public static final int URI_MATCH_ACCOUNT_ID = 1;
    public static final int URI_MATCH_ACCOUNT_NAME = 2;
    public static final int URI_MATCH_ACCOUNT_KEY = 3;
    public static final int URI_MATCH_ACCOUNT_INFO = 5;
    public static final int URI_MATCH_ACCOUNT_MAIN = 9;
    public static final int URI_MATCH_ACCOUNT_EXPIRE = 10;
	/**
	 * Built on the main comic authority, as are comicsearch, comiczip and comicsection; every
	 * other table uses the sub authority.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://" + ProviderAuthorities.AUTHORITY_COMIC + "/account");
	public static final String CONTENT_TYPE_DIR = "vnd.android.cursor.dir/vnd.netease.account";
	public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.netease.account";
}
