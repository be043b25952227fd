/*
 * Static facade that forwards every logging call to one shared LogWriter, so all callers write
 * through the same configured writer. A configuration must be installed through init or setConfig
 * first: the file, folder, flush and delete methods check for one and return null or do nothing
 * without it. Overloads that take only a log tag pass null as the content tag. Overloads that take
 * a Throwable hand it to the writer ahead of the log tag. Lookups that take a Date treat null as
 * the current moment.
 */
package app.core;

import android.content.Context;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * Handy static methods for cross-component logging.
 */
public class AppLog2 {

    /**
     * The only writer, shared by every static method here; its configuration is the state that the
     * file-related methods check before acting.
     */
    private static final LogWriter logger = new LogWriter();

    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private AppLog2() {
    }

    /**
     * Initialize log utility with default configuration.
     */
    public static void init(Context context) {
        // A null context is ignored, which leaves any existing configuration in place.
        if (context == null)
            return;
        // Builds the default configuration from the context and installs it through setConfig.
        setConfig(new LogConfig.Builder(context).build());
    }

    public static void setConfig(LogConfig config) {
        // A null config is ignored rather than clearing the current one.
        if (config == null)
            return;
        logger.setConfig(config);
    }

    public static void reset() {
        // Flushing comes before reset so that entries still pending are handed to the writer
        // before its state is reset.
        logger.flushAll();
        logger.reset();
    }

    public static void debug(String logTag) {
        // Single-tag overloads such as this one send a null content tag.
        logger.debug(null, logTag);
    }

    public static void debug(String contentTag, String logTag) {
        logger.debug(contentTag, logTag);
    }

    public static void debug(String logTag, Throwable t) {
        // The writer takes the throwable before the log tag, the reverse of this method's
        // parameter order.
        logger.debug(null, t, logTag);
    }

    public static void debug(String contentTag, String logTag, Throwable t) {
        logger.debug(contentTag, t, logTag);
    }

    public static void debug(String contentTag, String logTag, Object... args) {
        // The format arguments are passed through unchanged for the writer to apply.
        logger.debug(contentTag, logTag, args);
    }

    public static void error(String logTag) {
        logger.error(null, logTag);
    }

    public static void error(String contentTag, String logTag) {
        logger.error(contentTag, logTag);
    }

    public static void error(String logTag, Throwable t) {
        logger.error(null, t, logTag);
    }

    public static void error(String contentTag, String logTag, Throwable t) {
        logger.error(contentTag, t, logTag);
    }

    public static void error(String contentTag, String logTag, Object... args) {
        logger.error(contentTag, logTag, args);
    }

    public static void info(String logTag) {
        logger.info(null, logTag);
    }

    public static void info(String contentTag, String logTag) {
        logger.info(contentTag, logTag);
    }

    public static void info(String logTag, Throwable t) {
        logger.info(null, t, logTag);
    }

    public static void info(String contentTag, String logTag, Throwable t) {
        logger.info(contentTag, t, logTag);
    }

    public static void info(String contentTag, String logTag, Object... args) {
        logger.info(contentTag, logTag, args);
    }

    public static void warn(String logTag) {
        logger.warn(null, logTag);
    }

    public static void warn(String contentTag, String logTag) {
        logger.warn(contentTag, logTag);
    }

    public static void warn(String logTag, Throwable t) {
        logger.warn(null, t, logTag);
    }

    public static void warn(String contentTag, String logTag, Throwable t) {
        logger.warn(contentTag, t, logTag);
    }

    public static void warn(String contentTag, String logTag, Object... args) {
        logger.warn(contentTag, logTag, args);
    }

    public static void verbose(String logTag) {
        logger.verbose(null, logTag);
    }

    public static void verbose(String contentTag, String logTag) {
        logger.verbose(contentTag, logTag);
    }

    public static void verbose(String logTag, Throwable t) {
        logger.verbose(null, t, logTag);
    }

    public static void verbose(String contentTag, String logTag, Throwable t) {
        logger.verbose(contentTag, t, logTag);
    }

    public static void verbose(String contentTag, String logTag, Object... args) {
        logger.verbose(contentTag, logTag, args);
    }

    public static void fatal(String logTag) {
        logger.fatal(null, logTag);
    }

    public static void fatal(String contentTag, String logTag) {
        logger.fatal(contentTag, logTag);
    }

    public static void fatal(String contentTag, String logTag, Object... args) {
        logger.fatal(contentTag, logTag, args);
    }

    public static void trace(String logTag) {
        logger.trace(null, logTag);
    }

    public static void trace(String contentTag, String logTag) {
        logger.trace(contentTag, logTag);
    }

    /**
     * Send a logTag with a specified log priority.
     */
    @Traced
    public static void logToFile(int priority, String logTag) {
        // No content tag is given here, so null is passed in its place.
        logger.logToFile(priority, null, logTag);
    }

    /**
     * Send a logTag with a specified log priority.
     */
    @Traced
    public static void logToFile(int priority, String contentTag, String logTag) {
        logger.logToFile(priority, contentTag, logTag);
    }

    /**
     * Retrieve all log files matching the specified priority.
     */
    public static File[] getLogFiles(int priority) {
        return logger.getLogFiles(priority);
    }

    /**
     * Retrieve all log files matching the specified priority and date.
     */
    public static File[] getLogFiles(int priority, Date date) {
        // A null date falls back to now, and the writer receives it as epoch milliseconds via
        // getTime.
        if (date == null)
            date = new Date();
        return logger.getLogFiles(priority, date.getTime());
    }

    /**
     * Retrieve the log file for the specified priority.
     */
    @Deprecated
    @Traced
    public static File getLogFile(int priority) {
        // The cast selects the List overload, because a bare null would match both the Date and
        // the List overloads of getLogFiles.
        return getLogFiles(priority, (List<File>) null);
    }

    /**
     * Retrieve the log file for the specified priority and date.
     */
    @Deprecated
    @Traced
    public static File getLogFile(int priority, Date date) {
        // Delegates with no extra files; a null date becomes the current time in the called
        // method.
        return getLogFiles(priority, date, null);
    }

    /**
     * Retrieve the log file for the specified priority, or null when no configuration is set.
     */
    @Traced
    public static File getLogFiles(int priority, @Nullable List<File> extraFiles) {
        // Returns null when no configuration has been installed.
        return (getConfig() != null)? logger.getLogFiles(priority, extraFiles) : null;
    }

    /**
     * Retrieve the log file for the specified priority and date, or null when no configuration is set.
     */
    @Traced
    public static File getLogFiles(int priority, Date date, @Nullable List<File> extraFiles) {
        // Checks the writer's configuration directly, the same value getConfig returns.
        if (logger.getConfig() != null) {
            if (date == null)
                date = new Date();
            return logger.getLogFiles(priority, date.getTime(), extraFiles);
        } else {
            return null;
        }
    }

    /**
     * Retrieve the log folder.
     */
    public static File getLogFile() {
        // Returns the configured log directory as a File, or null when there is no configuration.
        return (getConfig() != null)? new File(getConfig().getLogDir()) : null;
    }

    /**
     * Flush pending logs.
     */
    @Traced
    public static void flush() {
        // Skipped silently when no configuration is set.
        if (getConfig() != null)
            logger.flush();
    }

    /**
     * Delete the log files.
     */
    @Traced
    public static void deleteLogs() {
        // Skipped silently when no configuration is set.
        if (getConfig() != null)
            logger.deleteLogs();
    }

    @Internal
    static LogWriter getLogger() {
        // Package-level access to the shared writer for other classes in this package.
        return logger;
    }

    @Nullable
    static LogConfig getConfig() {
        return logger.getConfig();
    }
}
