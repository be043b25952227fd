package com.netease.http;

/**
 * A request of the network layer: its url, and whether its answer may come from the cache and
 * may be fetched in ranges (which keeps a record of it in the cache store).
 */
public class Request {
    private final String url;
    protected boolean cacheEnabled;
    private final boolean rangeEnabled;

    public Request(String url, boolean cacheEnabled, boolean rangeEnabled) {
        this.url = url;
        this.cacheEnabled = cacheEnabled;
        this.rangeEnabled = rangeEnabled;
    }

    public String buildUrl() {
        return url;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public boolean isRangeEnabled() {
        return rangeEnabled;
    }
}
