/*
 * Immutable progress snapshot for one DownloadRecord. Progress is passed in, not computed from
 * downloadedSize and totalSize, so whoever sends it must keep the three values consistent.
 */
package com.valtazo.util;

import app.core.DownloadRecord;

public class DownLoadProgressEvent {
    public final long downloadedSize;
    public final long totalSize;
    public final int progress;
    public final DownloadRecord record;

    public DownLoadProgressEvent(long downloadedSize, long totalSize, int progress, DownloadRecord record) {
        this.downloadedSize = downloadedSize;
        this.totalSize = totalSize;
        this.progress = progress;
        this.record = record;
    }
}
