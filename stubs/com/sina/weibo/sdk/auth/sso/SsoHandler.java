/* Stand-in for the Weibo sign-in SDK (com.sina.weibo.sdk.auth.sso), which cannot be had here: it answers as Weibo does when its app is not installed. */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

/** Starts a Weibo sign-in from a screen. Weibo is not installed, so every sign-in fails. */
public class SsoHandler {
    private final Activity activity;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    public void authorize(WbAuthListener listener) {
        listener.onFailure(new WbConnectErrorMessage("Weibo is not installed", ""));
    }

    /** A screen's result; no sign-in screen was opened, so there is none to read. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
