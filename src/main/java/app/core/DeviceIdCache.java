package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the device ids that DeviceIdentifiers read once (IMEI, Android id), so they are read from the system only once.
 */
public final class DeviceIdCache {
    public static final DeviceIdCache store = new DeviceIdCache();
    private static final String KEY_IMEI = "imei";
    private static final String KEY_ANDROID_ID = "android_id";

    private DeviceIdCache() {
    }

    public String getImei() {
        return prefs().getString(KEY_IMEI, null);
    }

    public void setImei(String imei) {
        prefs().edit().putString(KEY_IMEI, imei).apply();
    }

    public String getAndroidId() {
        return prefs().getString(KEY_ANDROID_ID, null);
    }

    public void setAndroidId(String androidId) {
        prefs().edit().putString(KEY_ANDROID_ID, androidId).apply();
    }

    private SharedPreferences prefs() {
        return ActivityTracker.getApplication().getSharedPreferences("device_ids", Context.MODE_PRIVATE);
    }
}
