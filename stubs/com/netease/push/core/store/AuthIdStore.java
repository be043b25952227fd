/* Stand-in for the missing part of the maker's push SDK (com.netease.push.core), which cannot be had here. */
package com.netease.push.core.store;

import android.content.Context;

import com.netease.push.core.utils.PrefsUtil;

/** Stores the auth id and each channel's registration id in the push SDK's preferences. */
public class AuthIdStore {
    private static final String AUTH_ID = "com.netease.push.authId";

    public static String load(Context context) {
        return PrefsUtil.getString(context, AUTH_ID, "");
    }

    public static void save(Context context, String authId) {
        PrefsUtil.putString(context, AUTH_ID, authId);
    }

    public static String getId(Context context, String client) {
        return PrefsUtil.getString(context, "com.netease.push.id." + client, "");
    }

    public static void saveId(Context context, String client, String id) {
        PrefsUtil.putString(context, "com.netease.push.id." + client, id);
    }

    public static void removeId(Context context, String client) {
        PrefsUtil.remove(context, "com.netease.push.id." + client);
    }
}
