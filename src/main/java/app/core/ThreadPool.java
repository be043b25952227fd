package app.core;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's background threads: an executor for plain jobs and the io scheduler for streams.
 */
public final class ThreadPool {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private ThreadPool() {
    }

    public static ExecutorService getInstance() {
        return EXECUTOR;
    }

    public static Scheduler io() {
        return Schedulers.io();
    }
}
