/* Stand-in for the QQ open SDK (com.tencent.tauth), which cannot be had here: it answers as QQ does when its app is not installed. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;

import android.os.Bundle;

import app.core.IQQLoginHelper;
import app.core.ShareCallback;
import app.core.ShareException;

/** The QQ entry: sign-in, the sign-in screen's result and shares. QQ is not installed, so no session is made and nothing is shared. */
public final class c_2 implements IQQLoginHelper {

    /** The code of a sign-in that QQ, missing here, cannot serve. */
    public static final int NOT_INSTALLED = -1;

    @Override
    public boolean isLoggedIn() {
        return false;
    }

    @Override
    public void login(Activity activity, String scope, IUiListener listener, boolean qrcode) {
        listener.onError(new UiError(NOT_INSTALLED, "QQ is not installed", null));
    }

    /**
     * Hands a QQ sign-in screen's result to its listener; no sign-in screen was opened, so there
     * is no result: false.
     */
    public static boolean a(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    /** Shares to a QQ chat: QQ is missing, so the share fails. */
    public void share(Activity activity, Bundle params, ShareCallback callback) {
        callback.onError(new ShareException());
    }

    /** Shares to QZone: QQ is missing, so the share fails. */
    public void shareImageList(Activity activity, Bundle params, ShareCallback callback) {
        callback.onError(new ShareException());
    }
}
