package com.netease.cartoonreader.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.cartoonreader.app.NEComicApp;

/**
 * The user's own settings in the "user_settings" preferences: how a new card is told (0 a pop-up,
 * 1 a hint, 2 nothing).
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
}
