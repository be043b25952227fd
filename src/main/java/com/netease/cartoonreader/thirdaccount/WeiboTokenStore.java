/*
 * Saves the uid and token of a Weibo Oauth2AccessToken in the weibo_token preferences, replacing
 * any earlier pair.
 */
package com.netease.cartoonreader.thirdaccount;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the last Weibo access token of the user.
 */
public final class WeiboTokenStore {
    private static final String PREFS = "weibo_token";

    private WeiboTokenStore() {
    }

    /**
     * Only these two strings are written, and apply commits them in the background.
     */
    public static void save(Context context, Oauth2AccessToken token) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        editor.putString("uid", token.getUid());
        editor.putString("access_token", token.getToken());
        editor.apply();
    }
}
