/*
 * Static wrappers over android.util.Log, one for each level. log writes at debug level, the same
 * as debug.
 */
package com.netease.log;

import android.util.Log;

/** The app's log lines, by level, to logcat. */
public final class LogUtil {
    private LogUtil() {
    }

    public static void verbose(String tag, String msg) {
        // String.valueOf makes a null message print as "null".
        Log.v(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
