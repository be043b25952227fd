package com.netease.cartoonreader.config;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.AppContext;

/**
 * The app's own settings kept in preferences.
 */
public final class AppSettings {

    private static final String PREFS = "app_settings";

    private AppSettings() {
    }

    /** The tallest bitmap the device's canvas draws, as a drawn view measured it. */
    public static void saveMaxBitmapHeight(int height) {
        prefs().edit().putInt("max_bitmap_height", height).apply();
    }

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
