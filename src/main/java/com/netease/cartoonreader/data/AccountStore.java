package com.netease.cartoonreader.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.cartoonreader.app.NEComicApp;
import com.netease.cartoonreader.login.Account;
import com.netease.cartoonreader.provider.AccountColumns;

/**
 * Keeps the current account in the "account" preferences, under the account table's column
 * names. prepare reads it once into memory; the readers serve that copy.
 */
public final class AccountStore {

    static final String PREFS = "account";
    static final String EMAIL = "email";

    private static volatile Account current;

    private AccountStore() {
    }

    /** Loads the saved account, or none, into memory. */
    public static void prepare() {
        SharedPreferences prefs = NEComicApp.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!prefs.contains(AccountColumns.NAME)) {
            current = null;
            return;
        }
        current = new Account(prefs.getString(AccountColumns.NAME, null),
                prefs.getLong(AccountColumns.USER_ID, 0),
                prefs.getString(AccountColumns.KEY, null),
                prefs.getInt(AccountColumns.ACCOUNT_TYPE, 0),
                prefs.getLong(AccountColumns.EXPIRE, 0),
                prefs.getString(EMAIL, null),
                prefs.getString(AccountColumns.NICKNAME, null));
    }

    public static Account getCurrentAccount() {
        return current;
    }

    /** The current uid as text, or null when no one is logged in. */
    public static String getCurrentUserId() {
        Account account = current;
        return account == null || account.getUid() == 0 ? null : String.valueOf(account.getUid());
    }
}
