/*
 * Each of the four slots gets a looper thread, created on first request under the class lock. run,
 * execute and schedule all post to that slot's handler, so tasks given the same index run one
 * after another, while different indexes run in parallel.
 */
package app.core;

import android.os.Handler;
import android.os.HandlerThread;

/** Background threads by number: each number has one thread, started on first use, that runs its tasks in turn. */
public final class BackgroundTasks {
    private static final Handler[] handlers = new Handler[4];

    private BackgroundTasks() {
    }

    /**
     * The index must be 0 to 3; any other value throws ArrayIndexOutOfBoundsException.
     */
    public static synchronized Handler getHandler(int index) {
        if (handlers[index] == null) {
            HandlerThread thread = new HandlerThread("BackgroundTasks-" + index);
            thread.start();
            handlers[index] = new Handler(thread.getLooper());
        }
        return handlers[index];
    }

    public static Handler createHandler(int index) {
        return getHandler(index);
    }

    public static void run(int index, Runnable task) {
        getHandler(index).post(task);
    }

    public static void execute(int index, Runnable task) {
        run(index, task);
    }

    public static void schedule(int index, Runnable task, long delayMillis) {
        getHandler(index).postDelayed(task, delayMillis);
    }
}
