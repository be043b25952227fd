package app.core;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class ScheduledWorker extends Scheduler.WorkerBase implements Disposable {

    volatile boolean disposed;
    private final ScheduledExecutorService executor;

    public ScheduledWorker(ThreadFactory threadFactory) {
        executor = Executors2.create(threadFactory);
    }

    @Override
    @SchedulerSupport
    public Disposable scheduleNow(@SchedulerSupport Runnable action) {
        return scheduleDelayed(action, 0, null);
    }

    @Override
    @SchedulerSupport
    public Disposable scheduleDelayed(@SchedulerSupport Runnable action, long delayTime, @SchedulerSupport TimeUnit unit) {
        if (disposed) {
            return EmptyDisposable.INSTANCE;
        }

        return scheduleWithTracker(action, delayTime, unit, null);
    }

    public Disposable scheduleTask(Runnable runnable, long delayTime, TimeUnit timeUnit) {
        ScheduledDirectTask scheduledDirectTask = new ScheduledDirectTask(RxPlugins.onSchedule(runnable));
        try {
            scheduledDirectTask.setFuture(delayTime <= 0 ? this.executor.submit(scheduledDirectTask) : this.executor.schedule(scheduledDirectTask, delayTime, timeUnit));
            return scheduledDirectTask;
        } catch (RejectedExecutionException e) {
            RxPlugins.onError(e);
            return EmptyDisposable.INSTANCE;
        }
    }

    public Disposable schedulePeriodic(Runnable runnable, long initialDelay, long period, TimeUnit unit) {
        Future<?> future;
        Runnable run = RxPlugins.onSchedule(runnable);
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
                RxPlugins.onError(e);
                return EmptyDisposable.INSTANCE;
            }
        } else {
            PeriodicTask periodicTask = new PeriodicTask(run);
            try {
                periodicTask.setFuture(this.executor.scheduleAtFixedRate(periodicTask, initialDelay, period, unit));
                return periodicTask;
            } catch (RejectedExecutionException e) {
                RxPlugins.onError(e);
                return EmptyDisposable.INSTANCE;
            }
        }
    }

    @SchedulerSupport
    public ScheduledTaskWithTracker scheduleWithTracker(Runnable action, long
            delayTime, @SchedulerSupport TimeUnit unit, @NotNull TaskTracker tracker) {
        Runnable decoratedRun = RxPlugins.onSchedule(action);

        ScheduledTaskWithTracker run = new ScheduledTaskWithTracker(decoratedRun, tracker);

        if (tracker != null) {
            if (!tracker.add(run)) {
                return run;
            }
        }

        Future<?> f;

        try {
            if (delayTime <= 0) {
                f = executor.submit((Callable)run);
            } else {
                f = executor.schedule((Callable)run, delayTime, unit);
            }

            run.setFuture(f);
        } catch (RejectedExecutionException ex) {
            if (tracker != null) {
                tracker.remove(run);
            }
            RxPlugins.onError(ex);
        }

        return run;
    }

    @Override public void dispose() {
        if (!disposed) {
            disposed = true;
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
