/* Stand-in for the NetEase crash reporting SDK's (bugrpt) crash handler: its collector can't be had here. */
package com.netease.nis.bugrpt;

import android.util.Log;

/**
 * Takes crash reports; with no collector to send them to, it writes them to the log.
 */
public final class CrashHandler {
    private static final CrashHandler instance = new CrashHandler();

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public void reportCrash(String report, String type, String tag) {
        Log.w("bugrpt", type + "/" + tag + ": " + report);
    }
}
