package app.core;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * The scheduler whose work runs on the main thread, under each of the names its callers use.
 */
public final class MainScheduler {

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Scheduler MAIN = Schedulers.from(handler::post);

    private MainScheduler() {
    }

    public static Scheduler get() {
        return MAIN;
    }

    public static Scheduler getInstance() {
        return MAIN;
    }

    public static Scheduler instance() {
        return MAIN;
    }

    public static Scheduler main() {
        return MAIN;
    }

    public static Scheduler mainThread() {
        return MAIN;
    }
}
