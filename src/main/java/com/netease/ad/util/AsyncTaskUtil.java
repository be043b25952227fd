/*
 * Runs AsyncTasks on one shared pool of three threads where the platform allows it. The pool's
 * threads come from AdThreadPoolFactory, which swallows an OutOfMemoryError thrown by a task so
 * that only that thread's run ends, and applies the manager's thread priority.
 */
package com.netease.ad.util;

import android.os.AsyncTask;
import android.os.Build;

import com.netease.ad.AdManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class AsyncTaskUtil {
    private static ExecutorService executorService = Executors.newFixedThreadPool(3, new AdThreadPoolFactory());

    /**
     * 在固定大小的线程池中执行AsyncTask
     *
     * @param task
     * @param paras
     */
    public static final void executeOnExecutor(AsyncTask task, Object... paras) {
        // executeOnExecutor exists from API 11; older devices fall back to execute(), which uses
        // the platform's default executor instead of this pool.
        if (Build.VERSION.SDK_INT >= 11) {
            task.executeOnExecutor(executorService, paras);
        } else {
            task.execute(paras);
        }
    }

    public static class AdThreadPoolFactory implements ThreadFactory {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r) {
                @Override
                public void run() {
                    try {
                        super.run();
                    } catch (OutOfMemoryError e) {
                    }
                }
            };
            // A value of zero or less leaves the priority the new thread took from the thread that
            // created it.
            if (AdManager.getInstance().getThreadPriority() > 0)
                t.setPriority(AdManager.getInstance().getThreadPriority());
            return t;
        }
    }
}
