/*
 * Static log wrappers that always write info, log and error lines. debug and d are dropped unless
 * the app is debuggable.
 */
package com.netease.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * The app's log: every line goes to logcat; debug lines only while the app is debuggable.
 */
public final class Logger {

    /**
     * The flag starts true, so debug lines are written until init reads the real flag.
     */
    private static boolean debuggable = true;

    private Logger() {
    }

    public static void init(Context context) {
        // Tests the FLAG_DEBUGGABLE bit of the application's flags. Until this runs, release
        // builds still write debug lines.
        debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        // log writes at info level, unlike LogUtil.log, which writes at debug level.
        Log.i(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        if (debuggable) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
