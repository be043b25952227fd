package com.netease.cartoonreader.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.AppContext;

/**
 * Settings the reader keeps between screens, in the "app" preferences.
 */
public final class PrefsManager {

    private static PrefsManager instance;

    private PrefsManager() {
    }

    public static synchronized PrefsManager getInstance() {
        if (instance == null) {
            instance = new PrefsManager();
        }
        return instance;
    }

    /** Whether the next remark menu opens with the remarks shown. */
    public boolean isRemarkShown() {
        return prefs().getBoolean("remark_shown", false);
    }

    public void setRemarkShown(boolean shown) {
        prefs().edit().putBoolean("remark_shown", shown).apply();
    }

    private SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("app", Context.MODE_PRIVATE);
    }
}
