package com.netease.cartoonreader.dialog;

import app.core.Analytics;

/**
 * Tracks a screen's event with its category, action and label through {@link Analytics}.
 */
public final class AnalyticsHelper {

    private AnalyticsHelper() {
    }

    public static void trackEvent(String event, String category, String action, String label) {
        Analytics.logEvent(event, category, action, label);
    }
}
