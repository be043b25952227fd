/*
 * Thin wrappers over android.util.Log that write every line under the fixed "push" tag; the
 * throwable forms log an empty message with the stack trace.
 */
package app.core;

import android.util.Log;

/**
 * Log of the push service's jobs, under one tag.
 */
public final class Logger4 {

    private static final String TAG = "push";

    private Logger4() {
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(Throwable t) {
        Log.d(TAG, "", t);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(Throwable t) {
        Log.e(TAG, "", t);
    }

    public static void logException(Throwable t) {
        Log.e(TAG, "", t);
    }
}
