package app.core;

import android.util.Log;

import java.util.Map;

/**
 * The statistics runtime's settings: the switches its pieces read, the session its records carry
 * (none until one is set) and where a failed task's error goes.
 */
public final class ConfigHolder {
    private static final ConfigHolder INSTANCE = new ConfigHolder();

    private final Config config = new Config();
    private SessionInfo session;

    private ConfigHolder() {
    }

    public static ConfigHolder getInstance() {
        return INSTANCE;
    }

    public static ConfigHolder get() {
        return INSTANCE;
    }

    public Config getConfig() {
        return config;
    }

    public SessionInfo getSession() {
        return session;
    }

    /** Logs a task's error with the keys that tell which task failed. */
    public void report(Throwable error, Map<String, String> extras) {
        Log.w("ConfigHolder", String.valueOf(extras), error);
    }

    /** Logs one of the runtime's own events: its key, its level and its fields. */
    public void report(String key, int level, Map<String, String> params) {
        Log.println(Log.WARN, "ConfigHolder", key + " " + level + " " + params);
    }

    /** Logs the fields of a record that the runtime turned down. */
    public void report(Map<String, String> params) {
        Log.w("ConfigHolder", String.valueOf(params));
    }

    /** The runtime's switches; all off in a release build. */
    public static final class Config {
        public boolean debug;
        public boolean debugEnabled;
        public boolean verbose;
        public boolean logEnabled;
        public boolean remoteEnabled;
    }

    /** What the app tells the statistics runtime about itself, asked as the runtime needs it. */
    public interface Callback {
        String getBuvid();

        String getBuvidRaw();

        String getChannel();

        String getDeviceId();

        long getTimestamp();

        String getCacheDir();

        long getCachedLong();

        String getSubscriberId();

        ReaderConfig getReaderConfig();

        int getSessionCount();

        void postDelayed(Runnable runnable, long delay);

        int getPlatformType();

        String getSource();

        int getProductId();
    }
}
