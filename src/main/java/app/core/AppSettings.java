/*
 * Every call looks up the private preferences file "app_core_settings" through AppContext, so a
 * context must be set before first use. A Settings object caches nothing: its getters read the
 * stored value at call time and its setters write through at once. The singleton holds no state of
 * its own.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * The account's settings (session key, user, device token, channel, server, push, avatar), kept in a
 * preferences file. SettingsAccessor reads them through getSettings() on each call.
 */
public final class AppSettings {

    private static final AppSettings INSTANCE = new AppSettings();

    private AppSettings() {
    }

    public static AppSettings getInstance() {
        return INSTANCE;
    }

    /**
     * The platform hands back the same SharedPreferences object for a given file name within a
     * process, so repeated lookups share one in-memory copy.
     */
    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("app_core_settings", Context.MODE_PRIVATE);
    }

    /** The settings as they are stored now. */
    public Settings getSettings() {
        return new Settings(prefs());
    }

    /** The names of all the settings stored. */
    public Set<String> getAllKeys() {
        return prefs().getAll().keySet();
    }

    /** The stored settings, read and written by name. */
    public static final class Settings {
        private final SharedPreferences prefs;

        Settings(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        /**
         * apply() updates the in-memory copy at once and writes to disk in the background, so a
         * getter called right after sees the new value. A null value removes the key, and the
         * getter then returns its default again.
         */
        private void put(String key, String value) {
            prefs.edit().putString(key, value).apply();
        }

        public String getSessionKey() {
            return prefs.getString("session_key", null);
        }

        public String getUserId() {
            return prefs.getString("user_id", null);
        }

        public void setUserId(String userId) {
            put("user_id", userId);
        }

        public String getUserName() {
            return prefs.getString("user_name", null);
        }

        public int getUserLevel() {
            // Reads 0 when the key was never stored.
            return prefs.getInt("user_level", 0);
        }

        public int getPageSize() {
            // An unset page size reads as 20.
            return prefs.getInt("page_size", 20);
        }

        public void setCurrentKey(String key) {
            put("current_key", key);
        }

        public void setSyncEnabled(boolean enabled) {
            prefs.edit().putBoolean("sync_enabled", enabled).apply();
        }

        public String getDeviceToken() {
            return prefs.getString("device_token", null);
        }

        public void setDeviceToken(String token) {
            put("device_token", token);
        }

        public String getChannelId() {
            return prefs.getString("channel_id", null);
        }

        public void setChannelId(String channelId) {
            put("channel_id", channelId);
        }

        public String getServerUrl() {
            return prefs.getString("server_url", null);
        }

        public boolean isPushEnabled() {
            // Push counts as on until a false is stored.
            return prefs.getBoolean("push_enabled", true);
        }

        public String getAvatarUrl() {
            return prefs.getString("avatar_url", null);
        }

        public void setAvatarUrl(String avatarUrl) {
            put("avatar_url", avatarUrl);
        }
    }
}
