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

    /** Marks a topic the reader praised from a topic list, so its row shows it praised. */
    public static void markTopicPraised(String topicId) {
        java.util.Set<String> praised = new java.util.HashSet<>(prefs().getStringSet("praised_topics", new java.util.HashSet<>()));
        praised.add(topicId);
        prefs().edit().putStringSet("praised_topics", praised).apply();
    }

    public static boolean isTopicPraised(String topicId) {
        return prefs().getStringSet("praised_topics", new java.util.HashSet<>()).contains(topicId);
    }

    /** The payee of the live quiz's last withdrawal (real name, Alipay account, ID card), offered again next time. */
    public static String getWithdrawName() {
        return prefs().getString("withdraw_name", "");
    }

    public static void setWithdrawName(String name) {
        prefs().edit().putString("withdraw_name", name).apply();
    }

    public static String getWithdrawAccount() {
        return prefs().getString("withdraw_account", "");
    }

    public static void setWithdrawAccount(String account) {
        prefs().edit().putString("withdraw_account", account).apply();
    }

    public static String getWithdrawIdCard() {
        return prefs().getString("withdraw_id_card", "");
    }

    public static void setWithdrawIdCard(String idCard) {
        prefs().edit().putString("withdraw_id_card", idCard).apply();
    }

    /** Off once the reader asks not to be offered sharing after an urge. */
    public static void setUrgeSharePop(boolean pop) {
        prefs().edit().putBoolean("urge_share_pop", pop).apply();
    }

    /** When the network receiver last handled a change to mobile data (ms); 0 before the first. */
    public static long getLastNetworkTime() {
        return prefs().getLong("last_network_time", 0);
    }

    public static void setLastNetworkTime(long time) {
        prefs().edit().putLong("last_network_time", time).apply();
    }

    /** Whether work goes on over mobile data after asking (on until the user turns it off). */
    public static boolean isSyncEnabled() {
        return prefs().getBoolean("sync_enabled", true);
    }
}
