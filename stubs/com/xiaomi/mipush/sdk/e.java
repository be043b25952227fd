/* Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), which cannot be had here: it registers nothing, as on a device without Xiaomi push. */
package com.xiaomi.mipush.sdk;

import android.content.Context;

/** The SDK's log settings. */
public final class e {
    private static com.xiaomi.a.a.c.a_2 logger;

    private e() {
    }

    public static void a(Context context, com.xiaomi.a.a.c.a_2 newLogger) {
        logger = newLogger;
    }
}
