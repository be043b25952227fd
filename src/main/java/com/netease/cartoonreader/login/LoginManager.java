package com.netease.cartoonreader.login;

import android.content.Context;

import com.netease.cartoonreader.data.AccountStore;
import com.netease.cartoonreader.util.ComicUtils;
import com.netease.log.Logger;
import com.valtazo.util.LoginResultEvent;

import java.io.File;

import app.core.EventBus;

/**
 * Logs the app in at startup and moves the shared subscription database to the user's own file.
 * The comic server's address is one of the app's hidden strings, so no login request can reach
 * it: each login ends with a failed LoginResultEvent.
 */
public final class LoginManager {

    private static final String TAG = "LoginManager";
    private static LoginManager instance;

    private final Context context;

    private LoginManager(Context context) {
        this.context = context;
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new LoginManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
    }

    public static LoginManager getInstance() {
        return instance;
    }

    /** Logs in with no saved account. */
    public void login() {
        Logger.info(TAG, "login without account");
        EventBus.getDefault().post(new LoginResultEvent(0, false));
    }

    /** Logs the saved account in again after its session expired. */
    public void doLogin(Account account) {
        Logger.info(TAG, "login again: " + account.getAccountName());
        EventBus.getDefault().post(new LoginResultEvent(0, false));
    }

    /** Moves subcomic.db, shared by all users before, to the current user's file. */
    public void migrate() {
        String uid = AccountStore.getCurrentUserId();
        File shared = context.getDatabasePath("subcomic.db");
        if (uid != null && shared.exists()) {
            File own = ComicUtils.getUserDatabaseFile(context, uid, "subcomic.db");
            if (!own.exists() && !shared.renameTo(own)) {
                Logger.info(TAG, "migrate failed: " + own);
            }
        }
    }
}
