/*
 * Wraps the android.os.Trace section markers so callers can use them on any API level; below API
 * 18, where Trace does not exist, both calls do nothing.
 */
package app.core;

import android.os.Build;
import android.os.Trace;

public final class TraceCompat {

    private TraceCompat() {
        super();
    }

    public static void beginSection(String sectionName) {
        if (Build.VERSION.SDK_INT >= 18) {
            Trace.beginSection(sectionName);
        }
    }

    public static void endSection() {
        if (Build.VERSION.SDK_INT >= 18) {
            Trace.endSection();
        }
    }
}
