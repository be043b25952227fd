/*
 * RxJava Scheduler that gives every worker it creates the same ThreadFactory. By default this is a
 * named factory whose thread priority comes from a system property.
 */
package app.core;

import io.reactivex.Scheduler;

import java.util.concurrent.ThreadFactory;

public final class NewThreadScheduler extends Scheduler {
    private static final String THREAD_NAME = "RxNewThreadScheduler";
    private static final String PRIORITY_PROPERTY = "rx2.newthread-priority";
    private static final NamedThreadFactory DEFAULT_FACTORY;
    final ThreadFactory threadFactory;

    public NewThreadScheduler() {
        this(DEFAULT_FACTORY);
    }

    static {
        // Reads the property with a default of normal priority 5 and clamps it to 1..10, e.g. a
        // value of 15 becomes 10.
        int priority = Math.max(Thread.MIN_PRIORITY,
                Math.min(Thread.MAX_PRIORITY, Integer.getInteger(PRIORITY_PROPERTY, Thread.NORM_PRIORITY)));

        DEFAULT_FACTORY = new NamedThreadFactory(THREAD_NAME, priority);
    }

    public NewThreadScheduler(ThreadFactory threadFactory) {
        this.threadFactory = threadFactory;
    }

    @NonNull
    @Override
    public Worker createWorker() {
        return new ScheduledWorker(threadFactory);
    }
}
