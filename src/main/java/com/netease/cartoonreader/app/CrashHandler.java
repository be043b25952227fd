/*
 * Handles an uncaught exception by writing its stack trace to stderr and to Logger, reporting the
 * crash, then flushing the log and killing the app's own process.
 */
package com.netease.cartoonreader.app;

import android.os.Process;

import com.netease.cartoonreader.model.TaskManager;
import com.netease.logcat.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    static final String TAG = "ThreadUncaughtExceptionHandler";
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        ex.printStackTrace();
        StringWriter sw = new StringWriter();
        ex.printStackTrace(new PrintWriter(sw));
        Logger.log(TAG, sw.toString());
        try {
            TaskManager.getInstance().reportCrash(ex);
            // Waits 300 ms after reportCrash before flushing and killing; an exception from either
            // call is only printed.
            Thread.sleep(300);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.flush();
        Process.killProcess(Process.myPid());
    }
}
