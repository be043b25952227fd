/* Stand-in for the QQ open SDK (com.tencent.tauth), which cannot be had here: it answers as QQ does when its app is not installed. */
package com.tencent.tauth;

import android.content.Intent;

/** The QQ entry. */
public final class c_2 {
    private c_2() {
    }

    /**
     * Hands a QQ sign-in screen's result to its listener; QQ is not installed, so no sign-in
     * screen was opened and there is no result: false.
     */
    public static boolean a(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
