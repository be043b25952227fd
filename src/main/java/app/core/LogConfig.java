/*
 * Holds logging settings made through Builder, whose setters check their input and whose build
 * fills in defaults. Values left unset (-1 for retention, empty for paths) are replaced at build
 * time, with smaller retention when debug is on. The log directory falls back from external app
 * storage to an app-private directory.
 */
package app.core;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class LogConfig {

    final static String TAG = "blog";

    final static String DEFAULT_TAG = "blog";

    final static String CACHE_DIR_NAME = "blog_v2";

    public final static int BUFFER_SIZE = 16;

    public final static int FORMAT_VERSION = 1;

    private String logDir;
    private String filePath;
    private int level;
    private int flushIntervalMillis;
    private int retainDays;
    private int retainCount;
    private String prefix;
    private boolean debug;

    /**
     * Private so that instances come only from Builder.build.
     */
    private LogConfig() {

    }

    public int getRetainDays() {
        return retainDays;
    }

    public int getRetainCount() {
        return retainCount;
    }

    public String getLogDir() {
        return logDir;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getLevel() {
        return level;
    }

    public String getPrefix() {
        return prefix;
    }

    public int getFlushIntervalMillis() {
        return flushIntervalMillis;
    }

    public boolean isDebug() {
        return debug;
    }

    public static class Builder {

        private static final int MIN_FLUSH_INTERVAL_MILLIS = 500;

        private Context context;
        private String filePath;
        private String logDir;
        private int level;
        /**
         * -1 marks both retention values as unset, and build swaps it for a default.
         */
        private int retainDays = -1;
        private int retainCount = -1;
        /**
         * Default used when setFlushIntervalMillis is never called; it is already above the 500
         * minimum.
         */
        private int flushIntervalMillis = 5000;
        private boolean debug;
        private String prefix;

        public Builder(Context context) {
            super();
            this.context = context;
            this.level = Log.VERBOSE;
            this.prefix = "BLOG";
            this.debug = false;
        }

        public Builder setFilePath(String filePath) {
            // Empty or null input is ignored and the earlier value stays.
            if (!TextUtils.isEmpty(filePath)) {
                this.filePath = filePath;
            }
            return this;
        }

        public Builder setLogDir(String logDir) {
            if (!TextUtils.isEmpty(logDir)) {
                this.logDir = logDir;
            }
            return this;
        }

        public Builder setPrefix(String prefix) {
            // Unlike the path setters, this takes any value, null included.
            this.prefix = prefix;
            return this;
        }

        public Builder setFlushIntervalMillis(int autoFlushMillis) {
            // Values below the minimum are raised: for example, 200 becomes 500 with a warning,
            // while 500 itself is kept as given.
            if (autoFlushMillis < MIN_FLUSH_INTERVAL_MILLIS) {
                Log.w(TAG, "autoFlushMillis too fast! Just set to " + MIN_FLUSH_INTERVAL_MILLIS);
                this.flushIntervalMillis = MIN_FLUSH_INTERVAL_MILLIS;
            } else {
                this.flushIntervalMillis = autoFlushMillis;
            }

            return this;
        }

        public Builder setRetainDays(int retainDays) {
            // Input rejected by LogValidator leaves the field unchanged, so if it was never set,
            // build still applies the default.
            if (LogValidator.isValid(retainDays)) {
                this.retainDays = retainDays;
            }
            return this;
        }

        public Builder setRetainCount(int retainCount) {
            if (LogValidator.isValid(retainCount)) {
                this.retainCount = retainCount;
            }

            return this;
        }

        public Builder setLevel(int level) {
            if (this.level > 0) {
                this.level = level;
            }
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public LogConfig build() {
            LogConfig logConfig = new LogConfig();

            logConfig.logDir = logDir;
            logConfig.debug = debug;
            logConfig.level = level;
            logConfig.retainDays = retainDays;
            logConfig.retainCount = retainCount;
            logConfig.flushIntervalMillis = flushIntervalMillis;
            logConfig.prefix = prefix;

            // Unset retention becomes 2 days in debug mode and 6 otherwise; the count becomes 3 or
            // 4 the same way below.
            if (-1 == logConfig.retainDays) {
                logConfig.retainDays = debug ? 2 : 6;
            }

            if (-1 == logConfig.retainCount) {
                logConfig.retainCount = debug ? 3 : 4;
            }

            // Only an empty logDir leads to the storage lookup in resolveLogDir.
            if (TextUtils.isEmpty(logConfig.logDir)) {
                resolveLogDir(logConfig);
            }

            if (TextUtils.isEmpty(filePath)) {
                // With no filePath given, it becomes the blog_v2 folder inside the app cache
                // directory.
                logConfig.filePath = new File(context.getCacheDir(), CACHE_DIR_NAME).getAbsolutePath();
            } else {
                logConfig.filePath = filePath;
            }

            return logConfig;
        }

        private void resolveLogDir(LogConfig logConfig) {
            File dir = null;

            // External storage is tried only when it is mounted, and any Throwable from the lookup
            // is swallowed and printed only in debug mode.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                try {
                    dir = context.getExternalFilesDir(CACHE_DIR_NAME);
                } catch (Throwable e) {
                    if (debug) {
                        e.printStackTrace();
                    }
                }
            }

            // getExternalFilesDir can return null as well as throw, so both cases end here with
            // the app-private blog_v2 directory from getDir.
            if (dir == null) {
                if (debug) {
                    Log.w(TAG, "create external log dir fail, do you miss the permission?");
                }

                dir = context.getDir(CACHE_DIR_NAME, Context.MODE_PRIVATE);
            }

            logConfig.logDir = dir.getAbsolutePath();
        }
    }
}
