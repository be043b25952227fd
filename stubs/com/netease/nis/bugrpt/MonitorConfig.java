/* Stand-in for the NetEase crash reporting SDK's (bugrpt) monitor settings, which cannot be had here. */
package com.netease.nis.bugrpt;

/**
 * Settings of the crash monitor.
 */
public final class MonitorConfig {
    private static final MonitorConfig instance = new MonitorConfig();
    private long delayTime;

    private MonitorConfig() {
    }

    public static MonitorConfig getInstance() {
        return instance;
    }

    public void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }
}
