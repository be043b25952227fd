/*
 * Mutable progress record for one download under a fixed key; copyFrom takes progress, total and
 * message from another record but keeps this key.
 */
package com.netease.cartoonreader.transaction.local;

public class DownloadState {
    public final String key;
    public int progress;
    public int total;
    public String message;

    public DownloadState(String key) {
        this.key = key;
    }

    public void copyFrom(DownloadState o) {
        this.progress = o.progress;
        this.total = o.total;
        this.message = o.message;
    }
}
