/* Stand-in for the NetEase ad SDK's failed report record, which cannot be had here. */
package com.netease.ad.db;

/** A tracking report that failed: its monitor, URL, tag and when it first failed (milliseconds, as text). */
public class RetryAd {
    private final String monitor;
    private final String url;
    private final String type;
    private String firstFailTimestamp;

    public RetryAd(String monitor, String url, String type, String firstFailTimestamp) {
        this.monitor = monitor;
        this.url = url;
        this.type = type;
        this.firstFailTimestamp = firstFailTimestamp;
    }

    public String getMonitor() {
        return monitor;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public String getFirstFailTimestamp() {
        return firstFailTimestamp;
    }

    public void setFirstFailTimestamp(String firstFailTimestamp) {
        this.firstFailTimestamp = firstFailTimestamp;
    }

    @Override
    public String toString() {
        return monitor + " " + url + " " + firstFailTimestamp;
    }
}
