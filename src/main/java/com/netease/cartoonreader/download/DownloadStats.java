package com.netease.cartoonreader.download;

import app.core.StringDecoder;

import com.netease.cartoonreader.data.DownloadManager;
import com.netease.cartoonreader.util.StatisticsUtils;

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

    /** An offered app's apk has been downloaded; the statistics event's key is a hidden string. */
    public void recordDownloadStart(String appId, String version) {
        StatisticsUtils.onEvent(StringDecoder.decode(new byte[]{}), appId, version);
    }

    /** The installer has been opened on an offered app's apk. */
    public void recordInstallStart(String appId, String version) {
        StatisticsUtils.onEvent(StringDecoder.decode(new byte[]{}), appId, version);
    }

    public int loadPresentHistory() {
        return lastRequestId.incrementAndGet();
    }

    public int loadMorePresentHistory(String nextCursor) {
        return lastRequestId.incrementAndGet();
    }
}
