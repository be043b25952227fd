package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values the app keeps between runs, in preferences.
 */
public final class SettingsStore {

    private static final String PREFS = "settings_store";

    private SettingsStore() {
    }

    /** The status bar's height as a screen measured it; 0 before any did. */
    public static int getStatusBarHeight() {
        return prefs().getInt("status_bar_height", 0);
    }

    public static void setStatusBarHeight(int height) {
        prefs().edit().putInt("status_bar_height", height).apply();
    }

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
