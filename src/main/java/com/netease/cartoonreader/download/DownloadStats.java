package com.netease.cartoonreader.download;

import com.netease.cartoonreader.data.DownloadManager;

/** The comic downloads as a push message sees them: a message may stop them all. */
public final class DownloadStats {
    private static final DownloadStats INSTANCE = new DownloadStats();

    private DownloadStats() {
    }

    public static DownloadStats getInstance() {
        return INSTANCE;
    }

    public void stopDownloads() {
        DownloadManager.getInstance().pauseAll();
    }
}
