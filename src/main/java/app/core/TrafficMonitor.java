/*
 * Process-wide tracker of request counts and bytes, in total and for failures, kept in memory and
 * reset with the process. When enabled, each recorded request also updates a NetworkStats record
 * loaded from TrafficStatsStore and saves it back. The constructor reads the verbose flag once,
 * and that flag alone decides whether record logs.
 */
package app.core;

import com.bilibili.lib.neuron.internal.traffic.NetworkStats;

@Traced
public final class TrafficMonitor {

    private static final String TAG = StringDecoder.decode(new byte[]{});

    private int totalCount;
    private int failCount;
    private long totalBytes;
    private long failBytes;
    private long lastTime;
    private final boolean loggingEnabled;
    private final TrafficStatsStore statsStore;
    @NonNullable
    private final NetworkStats networkStats;
    private boolean enabled;

    /**
     * The holder class delays creation until the first getInstance call. JVM class initialization
     * then builds the single instance exactly once.
     */
    static class InstanceHolder {
        private static final TrafficMonitor INSTANCE = new TrafficMonitor();

        private InstanceHolder() {
        }
    }

    private TrafficMonitor() {
        this.statsStore = new TrafficStatsStore();
        this.networkStats = this.statsStore.readStats();
        this.loggingEnabled = ConfigHolder.getInstance().getConfig().verbose;
        if (this.loggingEnabled) {
            AppLog2.info(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), this.networkStats.timestamp, this.networkStats.bytes);
        }
    }

    /**
     * Integer percentage of requests that didn't fail, truncated toward zero, and 100 before any
     * request is recorded. For example, 8 requests with 3 failures give (5 × 100) / 8 = 62.
     */
    public int getSuccessRate() {
        return this.totalCount == 0 ? 100 : ((this.totalCount - this.failCount) * 100) / this.totalCount;
    }

    @NonNullable
    public static final TrafficMonitor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Every call counts toward totalCount and totalBytes, whether or not it succeeded. Failures
     * are counted a second time in failCount and failBytes. Only non-cached calls move lastTime.
     */
    public void record(boolean cached, boolean success, int bytes) {
        if (!cached) {
            this.lastTime = System.currentTimeMillis();
        }
        this.totalBytes += bytes;
        this.totalCount++;
        // enabled starts false, so nothing is saved until setEnabled(true) is called.
        if (this.enabled) {
            this.networkStats.updateWDateCheck(bytes);
            this.statsStore.saveStats(this.networkStats);
        }
        if (!success) {
            this.failCount++;
            this.failBytes += bytes;
        }
        if (this.loggingEnabled) {
            AppLog2.debug(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + this.totalBytes + StringDecoder.decode(new byte[]{}) + this.failBytes + StringDecoder.decode(new byte[]{}) + this.totalCount + StringDecoder.decode(new byte[]{}) + this.failCount);
        }
    }

    public long getTotalBytes() {
        return this.totalBytes;
    }

    public long getLastTime() {
        return this.lastTime;
    }

    public int getFailCount() {
        return this.failCount;
    }

    public int getTotalCount() {
        return this.totalCount;
    }

    /**
     * Reports the persisted NetworkStats bytes, not totalBytes. The two differ because the
     * persisted value was loaded from storage and grows only while enabled.
     */
    public long getNetworkBytes() {
        return this.networkStats.bytes;
    }

    /**
     * Returns this so the call can be chained after getInstance().
     */
    public TrafficMonitor setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }
}
