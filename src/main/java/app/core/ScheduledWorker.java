/*
 * Runs Rx tasks on one executor built by SchedulerPoolFactory, with a volatile disposed flag read
 * by schedule. schedule returns an empty disposable once disposed and otherwise delegates to
 * scheduleWithTracker, which decorates the action through RxJavaPlugins and wraps it in a
 * ScheduledRunnable. scheduleTask and schedulePeriodic submit their own wrapper types directly.
 * Each path submits at once when the delay is zero or negative, schedules otherwise, and reports
 * RejectedExecutionException through RxJavaPlugins.onError. dispose and shutdown set the flag and
 * stop the executor.
 */
package app.core;

import io.reactivex.Scheduler;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableContainer;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.internal.schedulers.ScheduledDirectPeriodicTask;
import io.reactivex.internal.schedulers.ScheduledDirectTask;
import io.reactivex.internal.schedulers.SchedulerPoolFactory;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class ScheduledWorker extends Scheduler.Worker implements Disposable {

    /**
     * Volatile so that a dispose on one thread is seen by schedule calls on other threads.
     */
    volatile boolean disposed;
    private final ScheduledExecutorService executor;

    public ScheduledWorker(ThreadFactory threadFactory) {
        executor = SchedulerPoolFactory.create(threadFactory);
    }

    @Override
    @NonNull
    public Disposable schedule(@NonNull Runnable action) {
        // A null unit works here because a zero delay takes the submit branch, which never reads
        // the unit.
        return schedule(action, 0, null);
    }

    @Override
    @NonNull
    public Disposable schedule(@NonNull Runnable action, long delayTime, @NonNull TimeUnit unit) {
        if (disposed) {
            return EmptyDisposable.INSTANCE;
        }

        return scheduleWithTracker(action, delayTime, unit, null);
    }

    public Disposable scheduleTask(Runnable runnable, long delayTime, TimeUnit timeUnit) {
        ScheduledDirectTask scheduledDirectTask = new ScheduledDirectTask(RxJavaPlugins.onSchedule(runnable));
        try {
            // Example: a delay of 0 or -5 goes to submit and runs as soon as a thread is free,
            // while 100 ms goes to schedule; the future is stored in the task so that disposing it
            // can cancel the run.
            scheduledDirectTask.setFuture(delayTime <= 0 ? this.executor.submit(scheduledDirectTask) : this.executor.schedule(scheduledDirectTask, delayTime, timeUnit));
            return scheduledDirectTask;
        } catch (RejectedExecutionException e) {
            RxJavaPlugins.onError(e);
            // A rejected task is reported to the global error handler, and an already-disposed
            // placeholder is returned in its place.
            return EmptyDisposable.INSTANCE;
        }
    }

    public Disposable schedulePeriodic(Runnable runnable, long initialDelay, long period, TimeUnit unit) {
        Future<?> future;
        Runnable run = RxJavaPlugins.onSchedule(runnable);
        // scheduleAtFixedRate throws IllegalArgumentException for a non-positive period, so that
        // case is given to a ScheduledRunnable along with the executor and started once after
        // initialDelay.
        if (period <= 0) {
            ScheduledRunnable scheduledRunnable = new ScheduledRunnable(run, this.executor);
            try {
                if (initialDelay <= 0) {
                    future = this.executor.submit(scheduledRunnable);
                } else {
                    future = this.executor.schedule(scheduledRunnable, initialDelay, unit);
                }

                scheduledRunnable.setSyncFuture(future);
                return scheduledRunnable;
            } catch (RejectedExecutionException e) {
                RxJavaPlugins.onError(e);
                return EmptyDisposable.INSTANCE;
            }
        } else {
            ScheduledDirectPeriodicTask periodicTask = new ScheduledDirectPeriodicTask(run);
            try {
                // Fixed-rate timing: with a period of 10 s, runs start at initialDelay,
                // initialDelay + 10 s and so on, whatever each run's length, and runs never
                // overlap.
                periodicTask.setFuture(this.executor.scheduleAtFixedRate(periodicTask, initialDelay, period, unit));
                return periodicTask;
            } catch (RejectedExecutionException e) {
                RxJavaPlugins.onError(e);
                return EmptyDisposable.INSTANCE;
            }
        }
    }

    @NonNull
    public io.reactivex.internal.schedulers.ScheduledRunnable scheduleWithTracker(Runnable action, long
            delayTime, @NonNull TimeUnit unit, @NotNull DisposableContainer tracker) {
        Runnable decoratedRun = RxJavaPlugins.onSchedule(action);

        io.reactivex.internal.schedulers.ScheduledRunnable run = new io.reactivex.internal.schedulers.ScheduledRunnable(decoratedRun, tracker);

        // The task is added to the tracker before it is submitted; if add returns false, the task
        // is returned without ever reaching the executor.
        if (tracker != null) {
            if (!tracker.add(run)) {
                return run;
            }
        }

        Future<?> f;

        try {
            if (delayTime <= 0) {
                // ScheduledRunnable is both Runnable and Callable, so the cast picks the Callable
                // overload of submit.
                f = executor.submit((Callable)run);
            } else {
                f = executor.schedule((Callable)run, delayTime, unit);
            }

            run.setFuture(f);
        } catch (RejectedExecutionException ex) {
            // On rejection the task is taken back out of the tracker, but it is still returned to
            // the caller.
            if (tracker != null) {
                tracker.remove(run);
            }
            RxJavaPlugins.onError(ex);
        }

        return run;
    }

    @Override public void dispose() {
        if (!disposed) {
            disposed = true;
            // shutdownNow interrupts running tasks and drops queued ones, while shutdown below
            // lets tasks already submitted finish.
            executor.shutdownNow();
        }
    }

    public void shutdown() {
        if (!disposed) {
            disposed = true;
            executor.shutdown();
        }
    }

    @Override public boolean isDisposed() {
        return disposed;
    }
}
