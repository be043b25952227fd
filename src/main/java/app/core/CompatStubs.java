package app.core;

/**
 * The event calls of screens that report to the statistics service; each one is an
 * {@link Analytics} event, which records nothing.
 */
public final class CompatStubs {

    private CompatStubs() {
    }

    public static void resetAll(String key, String... values) {
        Analytics.logEvent(key, values);
    }

    public static void track(String key, String... values) {
        Analytics.logEvent(key, values);
    }

    public static void reportEvent(String key, String... values) {
        Analytics.logEvent(key, values);
    }

    public static void reportClick(String key, Object... values) {
        Analytics.logEvent(key);
    }

    /** The statistics event a screen was opened with (its text, split at '#'), sent when it shows. */
    public static void recordPending(String[] values, String event) {
        Analytics.logEvent(event, values);
    }
}
