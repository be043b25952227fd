package com.netease.cartoonreader.prefs;

import android.content.Context;

import app.core.AppContext;

/** The video player's settings: whether videos play by themselves on mobile data (on unless the user turned it off). */
public final class PlayerConfig {
    static final String PREFS = "player_config";
    static final String KEY_AUTO_PLAY_ON_MOBILE = "auto_play_on_mobile";

    private PlayerConfig() {
    }

    public static boolean isAutoPlayOnMobile() {
        return AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getBoolean(KEY_AUTO_PLAY_ON_MOBILE, true);
    }
}
