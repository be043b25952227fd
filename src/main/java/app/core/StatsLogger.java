/*
 * Singleton that filters error, exception, event and record logging through configuration flags
 * before writing debug output or sending reports. Every flag is read once, when the first
 * getInstance call creates the instance, so later configuration changes do not affect it.
 */
package app.core;

import android.app.Application;

import java.util.Map;

public class StatsLogger {

    /**
     * Must stay first: the flag fields below are initialized in declaration order and read from
     * it.
     */
    private final ConfigHolder configManager = ConfigHolder.getInstance();
    private final boolean debugEnabled = configManager.getConfig().debugEnabled;
    private final boolean logEnabled = configManager.getConfig().logEnabled;
    private final boolean disabled = ReportManager.getInstance().isDebugMode();
    private final boolean remoteEnabled = configManager.getConfig().remoteEnabled;
    private static final String TAG = StringDecoder.decode(new byte[]{});

    static class SingletonHolder {
        private static final StatsLogger INSTANCE = new StatsLogger();

        private SingletonHolder() {}
    }



    public static final StatsLogger getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private StatsLogger() {

    }

    /**
     * Returns at once when logging is off; otherwise the report is sent whether or not the debug
     * flag is set.
     */
    public void logError(@NonNull AvgException e) {
        if (!logEnabled) {
            return;
        }
        if (debugEnabled) {
            AppLog2.debug(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), e.getErrorCode(), e.getMessage());
        }
        configManager.report(StringDecoder.decode(new byte[]{}), 5, ReportParams.buildErrorParams(e));
    }

    /**
     * Unlike logError, this is not gated by logEnabled; debug output and remote sending are
     * checked independently.
     */
    public void logException(@NonNull AvgException e) {
        if (debugEnabled) {
            AppLog2.debug(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), e.getErrorCode(), e.getMessage(), e.getSubCode());
        }
        if (remoteEnabled) {
            sendEvent(StringDecoder.decode(new byte[]{}), ReportParams.buildErrorParams(e));
        }
    }

    public void logEvent(boolean start, boolean success, int num) {
        // Skipped entirely while the report manager is in debug mode, as captured at construction.
        if (disabled) {
            return;
        }
        if (debugEnabled) {
            AppLog2.debug(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), start, success, num);
        }
        if (remoteEnabled) {
            sendEvent(StringDecoder.decode(new byte[]{}), ReportParams.buildParams(start, success, num));
        }
    }

    private void sendEvent(@NonNull String key, @NonNull Map<String, String> values) {
        Application application = ActivityTracker.getApplication();
        // Drops the event silently when no application is tracked or the report manager is not yet
        // initialized.
        if (application == null || !ReportManager.isInitialized()) {
            return;
        }
        ConnectionSettings message = new ConnectionSettings(false, 5, key, values, 1);
        ReportManager.getInstance().reportItem(new MessageRecord(message));
    }

    public void logRecord(@Nullable LogRecord record) {
        if (record == null) {
            return;
        }
        if (debugEnabled) {
            // The debug line passes the inverted validity, which is true for an invalid record.
            AppLog2.debug(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), !record.isValid(), record.reason);
        }
        configManager.report(record.getReport());
    }

}
