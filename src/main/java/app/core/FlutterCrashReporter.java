package app.core;

import android.net.Uri;
import android.util.Log;

/**
 * A Flutter page has crashed: its address is recorded with the app's statistics and the log.
 */
public final class FlutterCrashReporter {

    static final String EVENT_FLUTTER_CRASH = "flutter_crash";

    private FlutterCrashReporter() {
    }

    public static void report(Uri page) {
        String address = String.valueOf(page);
        Log.w("FlutterCrashReporter", address);
        Analytics.logEvent(EVENT_FLUTTER_CRASH, address);
    }
}
