/* Stand-in for the NetEase ad SDK's log, which cannot be had here. */
package com.netease.ad.tool;

import android.util.Log;

/**
 * The ad SDK's log, written to logcat under the tag "ad"; log_level is the lowest level callers log at.
 */
public final class AppLog {
    private static final String TAG = "ad";
    public static int log_level = Log.WARN;

    private AppLog() {
    }

    public static void init() {
        log_level = Log.isLoggable(TAG, Log.DEBUG) ? Log.DEBUG : Log.WARN;
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, String.valueOf(msg), t);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
