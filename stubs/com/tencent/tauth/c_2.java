/* Stand-in for the QQ open SDK (com.tencent.tauth), which cannot be had here: it answers as QQ does when its app is not installed. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;

import app.core.IQQLoginHelper;

/** The QQ entry: sign-in and the sign-in screen's result. QQ is not installed, so no session is made. */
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
}
