/* Stand-in for the missing part of the maker's push SDK (com.netease.push.core), which cannot be had here. */
package com.netease.push.core.utils;

/** Whether the user agreed to the privacy terms; until then no device id is read. */
public final class PrivacyUtil {
    private static volatile boolean privacyAgreed;

    private PrivacyUtil() {
    }

    public static boolean isPrivacyAgreed() {
        return privacyAgreed;
    }

    public static void setPrivacyAgreed(boolean agreed) {
        privacyAgreed = agreed;
    }

    public static boolean canReadDeviceId() {
        return privacyAgreed;
    }
}
