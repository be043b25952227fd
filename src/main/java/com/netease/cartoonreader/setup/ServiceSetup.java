package com.netease.cartoonreader.setup;

import android.content.Context;

/**
 * Startup step of the app's services, run before the background login. The first commit keeps none of its services.
 */
public final class ServiceSetup {

    private ServiceSetup() {
    }

    public static void init(Context context) {
    }
}
