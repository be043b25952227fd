/*
 * Wraps a ScheduledThreadPoolExecutor whose threads are named in creation order and made daemon or
 * not by the constructor flag. Tasks are handed to it to run at once or after a delay in
 * milliseconds.
 */
package app.core;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A pool of worker threads that runs tasks now or after a delay.
 */
public class Scheduler2 {

    /** Work for the scheduler. */
    public interface Task extends Runnable {
    }

    private final ScheduledThreadPoolExecutor executor;

    public Scheduler2(final boolean daemon, int maxThreads) {
        // One counter is shared by every thread the factory makes, so the names run Scheduler2-1,
        // Scheduler2-2 and so on.
        final AtomicInteger count = new AtomicInteger();
        // maxThreads becomes the pool's core size, which is also as many threads as this executor
        // starts.
        executor = new ScheduledThreadPoolExecutor(maxThreads, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "Scheduler2-" + count.incrementAndGet());
                // With daemon true, these threads do not keep the JVM alive.
                thread.setDaemon(daemon);
                return thread;
            }
        });
    }

    public void execute(Task task) {
        executor.execute(task);
    }

    public void executeDelayed(Task task, long delay) {
        executor.schedule(task, delay, TimeUnit.MILLISECONDS);
    }
}
