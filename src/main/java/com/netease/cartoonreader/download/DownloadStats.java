package com.netease.cartoonreader.download;

import com.netease.cartoonreader.data.DownloadManager;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The comic downloads as a push message sees them (a message may stop them all), and the gift
 * history's requests: the first page (answer type 330) and the next ones (331), each under its own
 * id. As with SettingsManager, the comic server's address is one of the app's hidden strings, so no
 * request is sent from here and no answer comes back.
 */
public final class DownloadStats {
    private static final DownloadStats INSTANCE = new DownloadStats();

    private final AtomicInteger lastRequestId = new AtomicInteger();

    private DownloadStats() {
    }

    public static DownloadStats getInstance() {
        return INSTANCE;
    }

    public void stopDownloads() {
        DownloadManager.getInstance().pauseAll();
    }

    public int loadPresentHistory() {
        return lastRequestId.incrementAndGet();
    }

    public int loadMorePresentHistory(String nextCursor) {
        return lastRequestId.incrementAndGet();
    }
}
