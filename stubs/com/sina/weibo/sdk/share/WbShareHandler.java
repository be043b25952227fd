/* Stand-in for the Weibo SDK (com.sina.weibo.sdk), which cannot be had here: it answers as Weibo does when its app is not installed. */
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

/** Shares from a screen to Weibo and reads back the result Weibo returns with (extra "_weibo_resp_errcode"). */
public class WbShareHandler {
    public static final String EXTRA_ERRCODE = "_weibo_resp_errcode";
    public static final int ERR_OK = 0;
    public static final int ERR_CANCEL = 1;
    public static final int ERR_FAIL = 2;

    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    /** Hands a post to Weibo; with Weibo not installed the sharing screen is told that it failed. */
    public void shareMessage(com.sina.weibo.sdk.api.WeiboMultiMessage message, boolean clientOnly) {
        if (activity instanceof WbShareCallback) {
            ((WbShareCallback) activity).onWbShareFail();
        }
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || callback == null) {
            return;
        }
        switch (intent.getIntExtra(EXTRA_ERRCODE, -1)) {
            case ERR_OK:
                callback.onWbShareSuccess();
                break;
            case ERR_CANCEL:
                callback.onWbShareCancel();
                break;
            default:
                callback.onWbShareFail();
                break;
        }
    }
}
