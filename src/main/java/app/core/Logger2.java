package app.core;

import android.content.Context;
import android.util.Log;

import java.io.File;

/**
 * The app's log: lines go to logcat; named log files live in the app's "log" folder, which
 * {@link #init} sets.
 */
public class Logger2 {

    private static File logDir;

    protected Logger2() {
    }

    public static void init(Context context) {
        logDir = new File(context.getFilesDir(), "log");
    }

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logInfo(String tag, String msg) {
        info(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    /**
     * With arguments the message is a format string.
     */
    public static void debug(String tag, String msg, Object... args) {
        Log.d(tag, args.length == 0 ? String.valueOf(msg) : String.format(msg, args));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void logError(String tag, String msg) {
        error(tag, msg);
    }

    /**
     * Records a named value, such as a log file's path, in the log.
     */
    public static void write(String key, String value) {
        Log.i(key, String.valueOf(value));
    }

    public static File getFile(String name) {
        return logDir == null ? new File(name) : new File(logDir, name);
    }

    public static boolean exists(String name) {
        return getFile(name).exists();
    }

    /**
     * One line of a logger object at a level (1 verbose, 2 debug, 4 info, 8 warn, 16 error, 32 assert);
     * a subclass such as {@link AndroidLogger} sends it where it writes.
     */
    protected void log(int level, Thread thread, long timestamp, String tag, String message, Throwable throwable) {
    }
}
