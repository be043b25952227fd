package app.core;

import android.app.Application;

/**
 * Facts about the running process.
 */
public final class ProcessUtil {
    private ProcessUtil() {
    }

    /** The name of this process, as the system knows it. */
    public static String getProcessName() {
        return Application.getProcessName();
    }
}
