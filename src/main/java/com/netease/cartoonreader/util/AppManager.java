package com.netease.cartoonreader.util;

import android.app.Application;

import app.core.ActivityTracker;

/**
 * Follows the app's screens: hands the application to ActivityTracker, which keeps its running
 * activities and gives the app's context to code that has none.
 */
public final class AppManager {

    public AppManager(Application app) {
        ActivityTracker.init(app);
    }
}
