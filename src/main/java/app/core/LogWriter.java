/*
 * Lines pass through write, which drops them while no configuration is set or when their priority
 * is below the configured level, and otherwise hands them to the system log. The file methods
 * defer to a LogFileManager built from the same configuration. setConfig must run first, and reset
 * returns the writer to the state where every line is dropped.
 */
package app.core;

import android.util.Log;

import java.io.File;
import java.util.List;

/**
 * AppLog2's writer: each line (its tag, text, arguments and throwable) goes to the system log at its
 * priority, from the configuration's level up; the log files are those kept in the configuration's folder.
 */
final class LogWriter {
    private LogConfig config;
    private LogFileManager files;

    /**
     * Each new configuration gets its own file manager, so files always follows the current
     * configuration.
     */
    void setConfig(LogConfig config) {
        this.config = config;
        this.files = new LogFileManager(config);
    }

    LogConfig getConfig() {
        return config;
    }

    /**
     * After reset, write drops every line and getLogFiles(priority, time) gives null.
     */
    void reset() {
        config = null;
        files = null;
    }

    /** The system log writes through at once; nothing waits to be flushed. */
    void flush() {
    }

    void flushAll() {
        flush();
    }

    /**
     * Deletes each file directly in the configured log folder; listFiles gives null when the
     * folder is missing, which leaves nothing to do.
     */
    void deleteLogs() {
        File[] list = new File(config.getLogDir()).listFiles();
        if (list != null) {
            for (File file : list) {
                file.delete();
            }
        }
    }

    void verbose(String tag, String msg) { write(Log.VERBOSE, tag, msg, null); }
    void verbose(String tag, Throwable t, String msg) { write(Log.VERBOSE, tag, msg, t); }
    /**
     * The varargs forms run the message through format before the level check, so the text is
     * built even for a line that is then dropped.
     */
    void verbose(String tag, String msg, Object... args) { write(Log.VERBOSE, tag, format(msg, args), null); }
    void debug(String tag, String msg) { write(Log.DEBUG, tag, msg, null); }
    void debug(String tag, Throwable t, String msg) { write(Log.DEBUG, tag, msg, t); }
    void debug(String tag, String msg, Object... args) { write(Log.DEBUG, tag, format(msg, args), null); }
    void info(String tag, String msg) { write(Log.INFO, tag, msg, null); }
    void info(String tag, Throwable t, String msg) { write(Log.INFO, tag, msg, t); }
    void info(String tag, String msg, Object... args) { write(Log.INFO, tag, format(msg, args), null); }
    void warn(String tag, String msg) { write(Log.WARN, tag, msg, null); }
    void warn(String tag, Throwable t, String msg) { write(Log.WARN, tag, msg, t); }
    void warn(String tag, String msg, Object... args) { write(Log.WARN, tag, format(msg, args), null); }
    void error(String tag, String msg) { write(Log.ERROR, tag, msg, null); }
    void error(String tag, Throwable t, String msg) { write(Log.ERROR, tag, msg, t); }
    void error(String tag, String msg, Object... args) { write(Log.ERROR, tag, format(msg, args), null); }
    void fatal(String tag, String msg) { write(Log.ASSERT, tag, msg, null); }
    void fatal(String tag, String msg, Object... args) { write(Log.ASSERT, tag, format(msg, args), null); }
    /**
     * trace has no level of its own and writes at VERBOSE.
     */
    void trace(String tag, String msg) { write(Log.VERBOSE, tag, msg, null); }

    void logToFile(int priority, String tag, String msg) {
        write(priority, tag, msg, null);
    }

    File[] getLogFiles(int priority) {
        return getLogFiles(priority, System.currentTimeMillis());
    }

    File[] getLogFiles(int priority, long time) {
        return files != null ? files.listFiles(priority, time) : null;
    }

    File getLogFiles(int priority, List<File> extraFiles) {
        return files.pickFileFrom(priority, extraFiles);
    }

    File getLogFiles(int priority, long time, List<File> extraFiles) {
        return files.pickFile(priority, time, extraFiles);
    }

    private static String format(String msg, Object... args) {
        if (msg == null || args == null || args.length == 0) {
            return msg;
        }
        // A message with a '%' is a format string, so format("%d pages", 3) gives "3 pages";
        // without one the arguments are appended after spaces, so format("loaded", 3, "x") gives
        // "loaded 3 x".
        if (msg.indexOf('%') >= 0) {
            return String.format(msg, args);
        }
        StringBuilder builder = new StringBuilder(msg);
        for (Object arg : args) {
            builder.append(' ').append(arg);
        }
        return builder.toString();
    }

    private void write(int priority, String tag, String msg, Throwable t) {
        // Priorities are compared as numbers: with a level of Log.INFO (4), debug (3) and verbose
        // (2) lines are dropped while fatal's ASSERT (7) passes.
        if (config == null || priority < config.getLevel()) {
            return;
        }
        String text = msg == null ? "" : msg;
        if (t != null) {
            // The stack trace follows the message on its own line.
            text = text + '\n' + Log.getStackTraceString(t);
        }
        Log.println(priority, tag == null ? LogConfig.DEFAULT_TAG : tag, text);
    }
}
