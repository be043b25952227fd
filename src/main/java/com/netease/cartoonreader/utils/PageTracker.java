package com.netease.cartoonreader.utils;

import android.app.Activity;
import android.os.SystemClock;

/**
 * Follows the page that is shown: BaseActivity reports its create, resume and pause, and the time
 * each page stays resumed is summed per page name.
 */
public final class PageTracker {

    private static final java.util.Map<String, Long> shownTimes = new java.util.HashMap<>();
    private static String currentPage;
    private static long resumedAt;

    private PageTracker() {
    }

    public static synchronized void init(Activity activity) {
        currentPage = activity.getClass().getSimpleName();
        resumedAt = 0;
    }

    public static synchronized void onPageCreate() {
        if (currentPage != null && !shownTimes.containsKey(currentPage)) {
            shownTimes.put(currentPage, 0L);
        }
    }

    public static synchronized void onPageResume() {
        resumedAt = SystemClock.elapsedRealtime();
    }

    public static synchronized void onPagePause() {
        if (currentPage != null && resumedAt > 0) {
            Long shown = shownTimes.get(currentPage);
            shownTimes.put(currentPage, (shown == null ? 0 : shown) + SystemClock.elapsedRealtime() - resumedAt);
        }
        resumedAt = 0;
    }
}
