/* Stand-in for the QQ wallet pay SDK, which cannot be had here: it answers as QQ does when its app is not installed. */
package app.core;

import android.content.Context;

/** QQ's wallet: QQ is not installed here, so it supports nothing and pays nothing. */
public class QqPayApi {

    public QqPayApi(Context context) {
    }

    public boolean isInstalled() {
        return false;
    }

    /** Whether the installed QQ serves the named api ("pay"). */
    public boolean supports(String api) {
        return false;
    }

    /** Sends the order to QQ; false, as no QQ takes it. */
    public boolean pay(QqPayRequest request) {
        return false;
    }
}
