package com.netease.cartoonreader.setup;

import android.content.Context;

import app.core.CacheFiles;

/**
 * First startup step: what every screen needs, the display metrics.
 */
public final class BaseSetup {

    private BaseSetup() {
    }

    public static void init(Context context) {
        CacheFiles.init(context);
    }
}
