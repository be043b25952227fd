package com.netease.cartoonreader.setup;

import android.content.Context;

/**
 * Background startup step, run before the account is read. The first commit keeps none of its work.
 */
public final class AppSetup {

    private AppSetup() {
    }

    public static void init(Context context) {
    }
}
