/*
 * Wraps Android's Log with one process-wide threshold. Each method compares the static level
 * against its own severity and returns early when the level is higher. For example, setting WARN
 * drops verbose, debug and info output but keeps warn, error and wtf. The varargs overloads run
 * String.format only when arguments are actually passed.
 */
package app.core;

import android.util.Log;

public class Logger3 {
    /**
     * Severities are in ascending order; a message passes when logLevel is at or below its
     * severity.
     */
    public static final int VERBOSE = 0;
    public static final int DEBUG = 1;
    public static final int INFO = 2;
    public static final int WARN = 3;
    public static final int ERROR = 4;
    public static final int ASSERT = 5;

    /**
     * The field starts at 0, which equals VERBOSE, so everything is logged until setLevel is
     * called.
     */
    private static int logLevel;

    /**
     * Any int is accepted: a value above ASSERT, such as 6, silences every method, and a negative
     * value behaves like VERBOSE.
     */
    public static void setLevel(int level) {
        logLevel = level;
    }

    public static void verbose(String tag, String msg) {
        // With logLevel at DEBUG (1), 1 > 0 holds, so verbose output is dropped.
        if (logLevel > VERBOSE) return;
        Log.v(tag, msg);
    }

    public static void verbose(String tag, String msg, Throwable throwable) {
        if (logLevel > VERBOSE) return;
        Log.v(tag, msg, throwable);
    }

    public static void verbose(String tag, String msg, Object... args) {
        if (logLevel > VERBOSE) return;
        // With no arguments the message is logged unchanged, so a literal % in it is never parsed
        // as a format specifier.
        msg = args.length > 0 ? String.format(msg, args) : msg;
        Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (logLevel > DEBUG) return;
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg, Object... args) {
        if (logLevel > DEBUG) return;
        msg = args.length > 0 ? String.format(msg, args) : msg;
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg, Throwable throwable) {
        if (logLevel > DEBUG) return;
        Log.d(tag, msg, throwable);
    }

    public static void info(String tag, String msg) {
        if (logLevel > INFO) return;
        Log.i(tag, msg);
    }

    public static void info(String tag, String msg, Object... args) {
        if (logLevel > INFO) return;
        msg = args.length > 0 ? String.format(msg, args) : msg;
        Log.i(tag, msg);
    }

    public static void info(String tag, String msg, Throwable throwable) {
        if (logLevel > INFO) return;
        Log.i(tag, msg, throwable);
    }

    public static void warn(String tag, String msg) {
        if (logLevel > WARN) return;
        Log.w(tag, msg);
    }

    public static void warn(String tag, String msg, Object... args) {
        if (logLevel > WARN) return;
        msg = args.length > 0 ? String.format(msg, args) : msg;
        Log.w(tag, msg);
    }

    public static void warn(String tag, String msg, Throwable throwable) {
        if (logLevel > WARN) return;
        Log.w(tag, msg, throwable);
    }

    public static void error(String tag, String msg) {
        if (logLevel > ERROR) return;
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Object... args) {
        if (logLevel > ERROR) return;
        msg = args.length > 0 ? String.format(msg, args) : msg;
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable throwable) {
        if (logLevel > ERROR) return;
        Log.e(tag, msg, throwable);
    }

    public static void wtf(String tag, String msg) {
        // wtf is the only level still logged at ASSERT; only a level above 5 suppresses it.
        if (logLevel > ASSERT) return;
        Log.wtf(tag, msg);
    }

    public static void wtf(String tag, String msg, Object... args) {
        if (logLevel > ASSERT) return;
        msg = args.length > 0 ? String.format(msg, args) : msg;
        Log.wtf(tag, msg);
    }

    public static void wtf(String tag, String msg, Throwable throwable) {
        if (logLevel > ASSERT) return;
        Log.wtf(tag, msg, throwable);
    }
}
