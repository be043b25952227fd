package com.netease.cartoonreader.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.cartoonreader.app.NEComicApp;

/**
 * The app's settings in the "app" preferences.
 */
public final class AppPrefs {

    private AppPrefs() {
    }

    private static SharedPreferences prefs() {
        return NEComicApp.getInstance().getSharedPreferences("app", Context.MODE_PRIVATE);
    }

    public static boolean isMigrated() {
        return prefs().getBoolean("migrated", false);
    }

    public static void setMigrated(boolean migrated) {
        prefs().edit().putBoolean("migrated", migrated).apply();
    }

    public static void setStoragePath(String path) {
        prefs().edit().putString("storage_path", path).apply();
    }

    public static void setDownloadedSize(long size) {
        prefs().edit().putLong("downloaded_size", size).apply();
    }

    /** Whether remarks (barrage comments) show and sync; on until the reader turns them off. */
    public static boolean isRemarksToggle() {
        return prefs().getBoolean("remarks_toggle", true);
    }

    public static void setRemarksToggle(boolean on) {
        prefs().edit().putBoolean("remarks_toggle", on).apply();
    }

    /** Off once the reader asks not to be offered sharing after an urge. */
    public static void setUrgeSharePop(boolean pop) {
        prefs().edit().putBoolean("urge_share_pop", pop).apply();
    }
}
