package app.core;

import android.content.Context;
import android.text.TextUtils;

/**
 * Another app has woken this one: the source it names is recorded with the app's statistics.
 */
public final class WakeUpHelper {

    static final String EVENT_WAKE_UP = "wake_up";

    private WakeUpHelper() {
    }

    public static void handleAction(Context context, String source) {
        if (context == null || TextUtils.isEmpty(source)) {
            return;
        }
        Analytics.logEvent(EVENT_WAKE_UP, source);
    }
}
