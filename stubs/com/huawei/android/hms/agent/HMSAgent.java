/* Stand-in for Huawei Mobile Services push (com.huawei.hms), which cannot be had here. */
package com.huawei.android.hms.agent;

import android.app.Application;

/** The HMS agent; HMS is not on this device, so it connects to nothing. */
public final class HMSAgent {
    private static Application application;

    private HMSAgent() {
    }

    public static boolean init(Application app) {
        application = app;
        return false;
    }

    public static void destroy() {
        application = null;
    }
}
