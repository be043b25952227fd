/*
 * Column names for the account table; ComicDBHelper builds the table from these names, and
 * AccountTable inherits them so callers can use either type.
 */
package com.netease.cartoonreader.provider;

public interface AccountColumns {
	public static final String USER_ID = "user_id";
	public static final String NAME = "name";
	public static final String PASSWORD = "password";
	public static final String NICKNAME = "nickname";
	public static final String KEY = "key";
	public static final String ACCOUNT_TYPE = "a_account_type";
    public static final String MAIN = "main";
    public static final String ACCOUNT_INFO = "a_info";
    public static final String ACCOUNT_MONTH_INFO = "a_month_info";
    public static final String ACCOUNT_OPERATION_INFO = "a_operation_info";
    /**
     * ComicDBHelper adds these three columns when upgrading a version-1 database; new databases
     * get them when the table is created.
     */
    public static final String EXPIRE = "expire";
    public static final String NONCE = "nonce";
    public static final String SIGNATURE = "signature";
}
