/* Stand-in for the missing part of the maker's push SDK (com.netease.push.core), which cannot be had here. */
package com.netease.push.core.log;

import android.util.Log;

import com.netease.push.core.PushConfig;

/** The push SDK's log: to logcat, debug lines only in debug mode. */
public final class Logger {
    public enum LogCategory {
        Common, ReceivePush, ThirdTrack
    }

    private Logger() {
    }

    public static void log(String tag, String msg) {
        log(LogCategory.Common, tag, msg);
    }

    public static void log(LogCategory category, String tag, String msg) {
        if (PushConfig.isDebug()) {
            Log.d(tag, category + ": " + msg);
        }
    }

    public static void record(LogCategory category, String tag, String msg) {
        Log.i(tag, category + ": " + msg);
    }

    public static void info(String tag, String msg) {
        info(LogCategory.Common, tag, msg);
    }

    public static void info(LogCategory category, String tag, String msg) {
        Log.i(tag, category + ": " + msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }
}
