/* Stand-in for the Tencent X5 browser SDK (com.tencent.smtt), which cannot be had here: the system WebView does the work, as X5 does when its own core is not installed. */
package com.tencent.smtt.sdk;

import android.content.Context;

/** Loads the X5 core; here there is none, so the system web view is used. */
public final class QbSdk {

    private QbSdk() {
    }

    /** Called when the core and the view are ready; onViewInitFinished(false) means the system core is used. */
    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean x5Core);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
