/*
 * Stores one string under the key "buvid" in a private preferences file, named "biliid" until
 * setName changes it.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the device's buvid that BiliId makes once, in the preferences that BiliId.initialize names.
 */
public final class BuvidStorage {
    public static final BuvidStorage INSTANCE = new BuvidStorage();
    private static final String KEY_BUVID = "buvid";
    private String name = "biliid";

    private BuvidStorage() {
    }

    /**
     * Each load and save opens the file by the current name, so a value saved before a rename is
     * not found after it.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String load() {
        return prefs().getString(KEY_BUVID, null);
    }

    public void save(String buvid) {
        prefs().edit().putString(KEY_BUVID, buvid).apply();
    }

    private SharedPreferences prefs() {
        return ActivityTracker.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
