/* Stand-in for the missing part of the maker's push SDK (com.netease.push.core), which cannot be had here. */
package com.netease.push.core.stats;

import com.netease.push.core.log.Logger;

/** Reports registrations to the maker's statistics server, which cannot be reached here: it logs them. */
public class PushStatistics {
    public static void report(int serverType, String token) {
        Logger.log("PushStatistics", "report serverType=" + serverType + " token=" + token);
    }

    public static void reportToken(int sampleRate, String token) {
        reportToken(sampleRate, token, 0L);
    }

    public static void reportToken(int sampleRate, String token, long delayMillis) {
        Logger.log("PushStatistics", "reportToken sampleRate=" + sampleRate + " token=" + token + " delay=" + delayMillis);
    }
}
