/*
 * Holds one process-wide scheduler backed by a single daemon thread. Work posted to it runs one
 * piece at a time, and delayed work runs when its delay ends.
 */
package app.core;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs work later on a background thread.
 */
public final class Schedulers {

    private static final Schedulers INSTANCE = new Schedulers();

    /**
     * Having a single thread means a long or blocking task holds up every other task.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "scheduler");
        thread.setDaemon(true);
        return thread;
    });

    private Schedulers() {
    }

    public static Schedulers getInstance() {
        return INSTANCE;
    }

    /**
     * This is the same executor that schedule and post use, not a separate one.
     */
    public static java.util.concurrent.Executor getExecutor() {
        return INSTANCE.executor;
    }

    public void schedule(Runnable work, long delay, TimeUnit unit) {
        executor.schedule(work, delay, unit);
    }

    /** The background scheduler for blocking work. */
    public static Schedulers io() {
        // io returns the same single-thread instance as getInstance.
        return INSTANCE;
    }

    public void post(Runnable work) {
        executor.execute(work);
    }
}
