package com.netease.cartoonreader.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.cartoonreader.app.NEComicApp;

/**
 * The user's own settings in the "user_settings" preferences: how a new card is told (0 a pop-up,
 * 1 a hint, 2 nothing), and whether the month-ticket page still owes its one-time explanation.
 */
public final class UserSettings {

    private UserSettings() {
    }

    private static SharedPreferences prefs() {
        return NEComicApp.getInstance().getSharedPreferences("user_settings", Context.MODE_PRIVATE);
    }

    public static int getCardSettingOption() {
        return prefs().getInt("card_setting_option", 0);
    }

    public static void setCardSettingOption(int option) {
        prefs().edit().putInt("card_setting_option", option).apply();
    }

    /** Whether the month-ticket page still owes its one-time explanation. */
    public static boolean isYuePiaoTipNeeded() {
        return prefs().getBoolean("yuepiao_tip_needed", true);
    }

    public static void setYuePiaoTipShown() {
        prefs().edit().putBoolean("yuepiao_tip_needed", false).apply();
    }
}
