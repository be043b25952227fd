/* Stand-in for Huawei Mobile Services push, sign-in and pay (com.huawei.hms), which cannot be had here. */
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

    /** Huawei account sign-in. */
    public static final class Hwid {
        /** The code of a sign-in that HMS, missing here, cannot serve. */
        public static final int NO_HMS = -1005;

        private Hwid() {
        }

        public static void signIn(boolean forceLogin, com.huawei.android.hms.agent.hwid.SignInHandler handler) {
            handler.onResult(NO_HMS, null);
        }
    }

    /** Huawei pay: with HMS missing, no payment is made. */
    public static final class Pay {
        private Pay() {
        }

        public static void pay(com.huawei.hms.support.api.entity.pay.PayReq request, app.core.PayResultCallback handler) {
            handler.onResult(Hwid.NO_HMS, null);
        }
    }
}
