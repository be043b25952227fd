package com.netease.cartoonreader.util;

import android.content.Context;

import com.netease.cartoonreader.app.NEComicApp;
import com.netease.cartoonreader.prefs.AppPrefs;
import com.netease.log.Logger;

import java.io.File;

/**
 * Helpers of the app's startup: the per-user database files and their migration.
 */
public final class ComicUtils {

    private ComicUtils() {
    }

    /** True while subcomic.db still lies in the shared place and was never moved. */
    public static boolean needsMigration() {
        return !AppPrefs.isMigrated() && NEComicApp.getInstance().getDatabasePath("subcomic.db").exists();
    }

    /** The user's own copy of a database: databases/UID/NAME, its folder made if missing. */
    public static File getUserDatabaseFile(Context context, String uid, String name) {
        File dir = new File(context.getDatabasePath(name).getParentFile(), uid);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name);
    }

    /** Fills a logged-in account's missing email or nickname from the server, which is not reachable here. */
    public static void fixUserInfo(Context context, String account, String loginKey) {
        Logger.info("ComicUtils", "user info incomplete: " + account);
    }
}
