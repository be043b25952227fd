package com.netease.cartoonreader.util;

import app.core.Analytics;

/** The screens' statistics events, by their short codes (like "t3-1") with their arguments, handed to Analytics. */
public final class StatisticsUtils {

    private StatisticsUtils() {
    }

    public static void onEvent(String event, String... args) {
        Analytics.logEvent(event, args);
    }

    public static void trackEvent(String event) {
        onEvent(event);
    }

    public static void trackEventWithArgs(String event, String... args) {
        onEvent(event, args);
    }

    public static void recordEvent(String event) {
        onEvent(event);
    }
}
