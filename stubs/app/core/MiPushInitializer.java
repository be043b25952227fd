/* Stand-in for the Xiaomi push SDK client, which cannot be had here; the app names its pieces in app.core. */
package app.core;

import android.content.Context;

/**
 * Registers the app with Xiaomi push. With no Xiaomi push service on the device the registration
 * never answers, so no command result and no registration id come back.
 */
public final class MiPushInitializer {
    @Nullable
    private static LoggerCallback logger;

    private MiPushInitializer() {
    }

    public static void initialize(Context context) {
        if (logger != null) {
            logger.info("no Xiaomi push service to register with");
        }
    }

    public static void initialize(Context context, LoggerCallback loggerCallback) {
        logger = loggerCallback;
    }
}
