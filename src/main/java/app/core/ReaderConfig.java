/*
 * An immutable set of reader options: crop, zoom and smooth flags, counts, sizes, timing values
 * and a debug flag. DEFAULT is built from the class constants, and Builder starts from the same
 * values, so new Builder().build() matches DEFAULT field by field. Because the constructor is
 * package-private, code outside app.core gets instances only through DEFAULT or Builder. Nothing
 * checks the values, so any int a caller passes ends up in the config.
 */
package app.core;

public class ReaderConfig {
    private static final boolean STRICT_MODE =true;
    private static final boolean LEGACY_MODE =false;
    private static final boolean TRACE_ENABLED =false;
    private static final boolean DRY_RUN =false;

    public static final int DEFAULT_RETRY_COUNT = 7;
    /**
     * 3 * 1024 * 1024 = 3,145,728 bytes.
     */
    public static final int DEFAULT_CACHE_BYTES = 3 * 1024 * 1024;
    public static final int DEFAULT_PRELOAD_COUNT = 30;
    public static final int DEFAULT_THREAD_COUNT = 3;
    public static final int DEFAULT_MAX_ENTRIES = 20;
    public static final int DEFAULT_FETCH_THRESHOLD = 10;
    public static final int DEFAULT_TIMEOUT_SECONDS = 120;
    public static final int DEFAULT_POLL_INTERVAL = 30;
    public static final int DEFAULT_HINT_DELAY = 90;

    /**
     * Arguments are positional in constructor order: crop off, zoom off, smooth on, then the nine
     * int defaults, then debug off.
     */
    public static final ReaderConfig DEFAULT = new ReaderConfig(
            false,
            false,
            true,
            DEFAULT_PRELOAD_COUNT,
            DEFAULT_THREAD_COUNT,
            DEFAULT_CACHE_BYTES,
            DEFAULT_MAX_ENTRIES,
            DEFAULT_FETCH_THRESHOLD,
            DEFAULT_RETRY_COUNT,
            DEFAULT_TIMEOUT_SECONDS,
            DEFAULT_POLL_INTERVAL,
            DEFAULT_HINT_DELAY,
            false
    );

    /**
     * All fields are final, so a config cannot change after construction.
     */
    public final boolean cropEnabled;
    public final boolean zoomEnabled;
    public final boolean smoothEnabled;
    public final int preloadCount;
    public final int threadCount;
    public final int cacheBytes;
    public final int maxEntries;
    public final int fetchThreshold;
    public final int retryCount;
    public final int timeoutSeconds;
    public final int pollInterval;
    public final int hintDelay;
    public final boolean debugEnabled;

    /**
     * Nine ints in a row share one type, so swapping two arguments here, in DEFAULT or in build()
     * compiles without error and silently mixes settings up.
     */
    ReaderConfig(boolean cropEnabled, boolean zoomEnabled, boolean smoothEnabled,
                 int preloadCount, int threadCount, int cacheBytes, int maxEntries,
                 int fetchThreshold, int retryCount, int timeoutSeconds, int pollInterval,
                 int hintDelay, boolean debugEnabled) {
        this.cropEnabled = cropEnabled;
        this.zoomEnabled = zoomEnabled;
        this.smoothEnabled = smoothEnabled;
        this.preloadCount = preloadCount;
        this.threadCount = threadCount;
        this.cacheBytes = cacheBytes;
        this.maxEntries = maxEntries;
        this.fetchThreshold = fetchThreshold;
        this.retryCount = retryCount;
        this.timeoutSeconds = timeoutSeconds;
        this.pollInterval = pollInterval;
        this.hintDelay = hintDelay;
        this.debugEnabled = debugEnabled;
    }

    /**
     * Mutable and chainable, since every setter returns this; values are not validated.
     */
    public static final class Builder {
        /**
         * These starting values mirror DEFAULT, and changing one here without DEFAULT makes the
         * two disagree.
         */
        private boolean cropEnabled = false;
        private boolean zoomEnabled = false;
        private boolean smoothEnabled = true;
        private int preloadCount = DEFAULT_PRELOAD_COUNT;
        private int threadCount = DEFAULT_THREAD_COUNT;
        private int cacheBytes = DEFAULT_CACHE_BYTES;
        private int maxEntries = DEFAULT_MAX_ENTRIES;
        private int fetchThreshold = DEFAULT_FETCH_THRESHOLD;
        private int retryCount = DEFAULT_RETRY_COUNT;
        private int timeoutSeconds = DEFAULT_TIMEOUT_SECONDS;
        private int pollInterval = DEFAULT_POLL_INTERVAL;
        private int hintDelay = DEFAULT_HINT_DELAY;
        private boolean debugEnabled = false;

        public Builder setCropEnabled(boolean cropEnabled) {
            this.cropEnabled = cropEnabled;
            return this;
        }

        public Builder setZoomEnabled(boolean zoomEnabled) {
            this.zoomEnabled = zoomEnabled;
            return this;
        }

        public Builder setSmoothEnabled(boolean smoothEnabled) {
            this.smoothEnabled = smoothEnabled;
            return this;
        }

        public Builder setPreloadCount(int preloadCount) {
            this.preloadCount = preloadCount;
            return this;
        }

        public Builder setThreadCount(int threadCount) {
            this.threadCount = threadCount;
            return this;
        }

        /**
         * An int, so no size above Integer.MAX_VALUE bytes can be set.
         */
        public Builder setCacheBytes(int cacheBytes) {
            this.cacheBytes = cacheBytes;
            return this;
        }

        public Builder setMaxEntries(int maxEntries) {
            this.maxEntries = maxEntries;
            return this;
        }

        public Builder setFetchThreshold(int fetchThreshold) {
            this.fetchThreshold = fetchThreshold;
            return this;
        }

        public Builder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public Builder setTimeoutSeconds(int timeoutSeconds) {
            this.timeoutSeconds = timeoutSeconds;
            return this;
        }

        public Builder setPollInterval(int pollInterval) {
            this.pollInterval = pollInterval;
            return this;
        }

        public Builder setHintDelay(int hintDelay) {
            this.hintDelay = hintDelay;
            return this;
        }

        public Builder setDebugEnabled(boolean debugEnabled) {
            this.debugEnabled = debugEnabled;
            return this;
        }

        /**
         * Each call makes a new ReaderConfig from the current values; later setter calls do not
         * affect configs already built.
         */
        public final ReaderConfig build() {
            return new ReaderConfig(
                    cropEnabled,
                    zoomEnabled,
                    smoothEnabled,
                    preloadCount,
                    threadCount,
                    cacheBytes,
                    maxEntries,
                    fetchThreshold,
                    retryCount,
                    timeoutSeconds,
                    pollInterval,
                    hintDelay,
                    debugEnabled
            );
        }
    }
}
