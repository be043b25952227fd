package app.core;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.internal.functions.ObjectHelper;
import java.util.Queue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A Scheduler whose internal clock must be advanced manually via
 * {@link #advanceBy(long, TimeUnit)} or {@link #advanceTo(long, TimeUnit)}
 * to trigger any scheduled runnables.
 */
public final class VirtualScheduler extends Scheduler {
    /**
     * Ordered by due time, then submission sequence, so tasks due at the same time run in the
     * order they were scheduled.
     */
    final Queue<TimedRunnable> queue = new PriorityBlockingQueue<TimedRunnable>(11);

    /**
     * Virtual clock in nanoseconds; it moves only through the advance and trigger methods.
     */
    volatile long time;

    /**
     * Tie-breaking sequence, incremented once per scheduled task.
     */
    long counter;

    /**
     * Constructs a VirtualScheduler instance starting at time 0L.
     */
    public VirtualScheduler() {
        // default constructor
    }

    /**
     * Constructs a VirtualScheduler instance with the specified initial virtual time.
     * @param delayTime the initial virtual time
     * @param unit the time unit
     */
    public VirtualScheduler(long delayTime, TimeUnit unit) {
        this.time = unit.toNanos(delayTime);
    }

    @Override
    public long now(@NonNull TimeUnit unit) {
        return unit.convert(time, TimeUnit.NANOSECONDS);
    }

    /**
     * Moves the virtual time forward by the specified amount
     * and triggers tasks on this or other Workers of this Scheduler if they are scheduled within
     * the new and old virtual time.
     * @param delayTime the 'time' amount to advance the clock
     * @param unit the unit of delayTime
     */
    public void advanceBy(long delayTime, TimeUnit unit) {
        // Relative to the current clock: at 1000 ns, advanceBy(2, MICROSECONDS) targets 3000 ns.
        advanceTo(time + unit.toNanos(delayTime), TimeUnit.NANOSECONDS);
    }

    /**
     * Moves the virtual time to the specified point and triggers tasks on this or other Workers of
     * this Scheduler if they are scheduled within the old and new virtual time.
     * @param delayTime the target virtual time
     * @param unit the unit of delayTime
     */
    public void advanceTo(long delayTime, TimeUnit unit) {
        triggerActionsUntil(unit.toNanos(delayTime));
    }

    /**
     * Triggers actions up until the current time amount.
     */
    public void triggerActions() {
        triggerActionsUntil(time);
    }

    /**
     * Runs every queued task due at or before targetTime, earliest first, including tasks queued
     * by running tasks if they are due in range; afterwards the clock equals targetTime.
     */
    private void triggerActionsUntil(long targetTime) {
        while (true) {
            TimedRunnable current = queue.peek();
            if (current == null || current.time > targetTime) {
                break;
            }
            // Immediate tasks carry time 0 and run without moving the clock; delayed ones set it
            // to their due time while they run.
            time = current.time == 0 ? time : current.time;
            // Removed before running, so a nested trigger call cannot run the same task twice.
            queue.remove(current);

            // Tasks of disposed workers are dropped without running.
            if (!current.worker.disposed) {
                current.runnable.run();
            }
        }
        time = targetTime;
    }

    @Override
    @NonNull
    public Worker createWorker() {
        return new VirtualWorker();
    }

    final class VirtualWorker extends Worker {

        volatile boolean disposed;

        @Override
        public void dispose() {
            disposed = true;
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }

        @Override
        @NonNull
        public Disposable schedule(@NonNull Runnable run, long delayTime, @NonNull TimeUnit unit) {
            if (disposed) {
                return EmptyDisposable.INSTANCE;
            }

            // The due time is relative to the virtual clock at scheduling time.
            TimedRunnable timedAction = new TimedRunnable(this, time + unit.toNanos(delayTime), run, counter++);

            queue.add(timedAction);

            // Disposing the handle removes the task from the queue if it has not run yet.
            return Disposables.fromRunnable(new RemoveTask(timedAction));
        }

        @Override
        @NonNull
        public Disposable schedule(@NonNull Runnable run) {
            if (disposed) {
                return EmptyDisposable.INSTANCE;
            }

            // Time 0 sorts ahead of every delayed task, so it runs on the next trigger.
            TimedRunnable timedAction = new TimedRunnable(this, 0, run, counter++);

            queue.add(timedAction);

            return Disposables.fromRunnable(new RemoveTask(timedAction));
        }

        @Override
        public long now(@NonNull TimeUnit unit) {
            return VirtualScheduler.this.now(unit);
        }

        final class RemoveTask implements Runnable {
            final TimedRunnable timedAction;

            RemoveTask(TimedRunnable remove) {
                timedAction = remove;
            }

            @Override
            public void run() {
                queue.remove(timedAction);
            }
        }
    }

    static final class TimedRunnable implements Comparable<TimedRunnable> {
        final long time;

        final Runnable runnable;

        final VirtualWorker worker;

        final long sequence;

        TimedRunnable(VirtualWorker worker, long time, Runnable action, long sequence) {
            this.time = time;
            this.runnable = action;
            this.worker = worker;
            this.sequence = sequence;
        }

        @Override
        public int compareTo(TimedRunnable o) {
            return compareWith(o);
        }

        @Override
        public String toString() {
            return String.format("TimedRunnable(time = %d, run = %s)", time, runnable.toString());
        }

        public int compareWith(TimedRunnable that) {
            if (time == that.time) {
                return ObjectHelper.compare(sequence, that.sequence);
            }
            return ObjectHelper.compare(time, that.time);
        }
    }
}
