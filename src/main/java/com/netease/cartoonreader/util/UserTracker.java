package com.netease.cartoonreader.util;

import android.content.Context;

/**
 * The user that the app's statistics are counted for: uid "0" and no name when logged out.
 */
public final class UserTracker {

    private static String uid = "0";
    private static String name;

    private UserTracker() {
    }

    public static void init(Context context) {
    }

    public static synchronized void setUser(Context context, String userId, String accountName) {
        uid = userId;
        name = accountName;
    }
}
