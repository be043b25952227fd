package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The game SDK's session: the server environment, the device, the signed-in player's ids, session
 * and token, kept in preferences so that a session outlives the process.
 */
public final class SessionStore {
    private static SharedPreferences prefs;

    private SessionStore() {
    }

    public static void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("avg_session", Context.MODE_PRIVATE);
    }

    private static void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    private static String get(String key) {
        return prefs.getString(key, "");
    }

    /** 0 for the live servers, 2 for the test servers. */
    public static void setEnvironment(int environment) {
        prefs.edit().putInt("environment", environment).apply();
    }

    public static void setDeviceId(String deviceId) {
        put("deviceId", deviceId);
    }

    public static void setUid(String uid) {
        put("uid", uid);
    }

    public static void setSessionId(String sessionId) {
        put("sessionId", sessionId);
    }

    public static void setToken(String token) {
        put("token", token);
    }

    public static void setHostId(String hostId) {
        put("hostId", hostId);
    }

    public static String getHostId() {
        return get("hostId");
    }

    public static void setSdkUid(String sdkUid) {
        put("sdkUid", sdkUid);
    }

    public static String getSdkUid() {
        return get("sdkUid");
    }

    /** The player's role: its account id on the game platform, which is also its aid. */
    public static void setRoleId(String roleId) {
        put("roleId", roleId);
    }

    public static String getRoleId() {
        return get("roleId");
    }

    public static String getAid() {
        return get("roleId");
    }

    public static void setLoggedIn(boolean loggedIn) {
        prefs.edit().putBoolean("loggedIn", loggedIn).apply();
    }

    public static boolean isLoggedIn() {
        return prefs.getBoolean("loggedIn", false);
    }

    public static int getEnvironment() {
        return prefs.getInt("environment", 0);
    }

    /** The session cookie that the game pages get: the token login sets. */
    public static String getLoginCookie() {
        return get("token");
    }

    public static String getPayCookie() {
        return get("payCookie");
    }

    /** The version of the game engine unpacked on the device. */
    public static String getEngineVersion() {
        return get("engineVersion");
    }

    public static void setEngineVersion(String version) {
        put("engineVersion", version);
    }
}
