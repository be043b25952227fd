package com.netease.util;

import android.app.Application;
import android.content.Context;

/**
 * Which of the app's processes the code runs in.
 */
public final class ProcessUtils {

    private ProcessUtils() {
    }

    /** The main process bears the package's name; the others add ":name" to it. */
    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(Application.getProcessName());
    }
}
