/*
 * Static shortcuts to single fields of the settings object held by the AppSettings singleton, so
 * callers can read or write one value without fetching the singleton themselves. Each call looks
 * up the singleton and its settings again, and no value is kept here.
 */
package app.core;

import java.util.Set;

public abstract class SettingsAccessor {
	public static String getSessionKey() {
		return AppSettings.getInstance().getSettings().getSessionKey();
	}
	public static String getUserId() {
		return AppSettings.getInstance().getSettings().getUserId();
	}
	public static void setUserId(String userId) {
		AppSettings.getInstance().getSettings().setUserId(userId);
	}
	public static String getUserName() {
		return AppSettings.getInstance().getSettings().getUserName();
	}
	public static int getUserLevel() {
		return AppSettings.getInstance().getSettings().getUserLevel();
	}
	public static int getPageSize() {
		return AppSettings.getInstance().getSettings().getPageSize();
	}
	/**
	 * Comes from AppSettings itself rather than from its settings object.
	 */
	public static Set<String> getAllKeys() {
		return AppSettings.getInstance().getAllKeys();
	}
	public static void setCurrentKey(String key) {
		AppSettings.getInstance().getSettings().setCurrentKey(key);
	}
	public static void setSyncEnabled(boolean enabled) {
		AppSettings.getInstance().getSettings().setSyncEnabled(enabled);
	}
	public static String getDeviceToken() {
		return AppSettings.getInstance().getSettings().getDeviceToken();
	}
	public static void setDeviceToken(String token) {
		AppSettings.getInstance().getSettings().setDeviceToken(token);
	}
	public static String getChannelId() {
		return AppSettings.getInstance().getSettings().getChannelId();
	}
	/**
	 * Returns the session key only when enabled is true; otherwise this branch returns an empty
	 * string, not null.
	 */
	public static String getSessionIfEnabled(boolean enabled) {
		if(enabled) {
			return AppSettings.getInstance().getSettings().getSessionKey();
		}
		return "";
	}
	public static void setChannelId(String channelId) {
		AppSettings.getInstance().getSettings().setChannelId(channelId);
	}
	public static String getServerUrl() {
		return AppSettings.getInstance().getSettings().getServerUrl();
	}
	public static boolean isPushEnabled() {
		return AppSettings.getInstance().getSettings().isPushEnabled();
	}
	public static String getAvatarUrl() {
		return AppSettings.getInstance().getSettings().getAvatarUrl();
	}
	public static void setAvatarUrl(String avatarUrl) {
		AppSettings.getInstance().getSettings().setAvatarUrl(avatarUrl);
	}
}
