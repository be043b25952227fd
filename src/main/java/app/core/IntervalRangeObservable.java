/*
 * Emits consecutive long values from start up to end on a scheduler, the first after initialDelay
 * and the rest once per period, then completes. subscribeActual builds an IntervalRangeObserver,
 * hands it to the downstream observer as its Disposable, and schedules that same object as a
 * periodic Runnable. The scheduling handle is stored inside the observer, so disposing it also
 * cancels the periodic task. Each run emits the current count, then either finishes at end or
 * increments the count for the next tick.
 */
package app.core;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.internal.schedulers.TrampolineScheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Emits a sequential {@link Long} within a time interval until some maximum value is reached.
 */
public final class IntervalRangeObservable extends Observable<Long> {

    final Scheduler scheduler;
    final long start;
    final long end;
    final long initialDelay;
    final long period;
    final TimeUnit unit;

    public IntervalRangeObservable(long start, long end, long initialDelay, long period,
                                   TimeUnit unit, Scheduler scheduler) {
        this.initialDelay = initialDelay;
        this.period = period;
        this.unit = unit;
        this.scheduler = scheduler;
        this.start = start;
        this.end = end;
    }

    @Override
    public void subscribeActual(Observer<? super Long> observer) {
        IntervalRangeObserver observerResource = new IntervalRangeObserver(observer, start, end);

        // onSubscribe is called before anything is scheduled, so the downstream can dispose before
        // the first tick; run checks isDisposed and then emits nothing.
        observer.onSubscribe(observerResource);

        Scheduler scheduler = this.scheduler;
        // On the trampoline path the resource is set before scheduling, because a trampoline
        // worker may run the task on the calling thread inside schedulePeriodically; a dispose
        // issued during those runs then already reaches the worker.
        if (scheduler instanceof TrampolineScheduler) {
            Scheduler.Worker worker = scheduler.createWorker();
            observerResource.setResource(worker);
            worker.schedulePeriodically(observerResource, initialDelay, period, unit);
        } else {
            Disposable subscription = scheduler.schedulePeriodicallyDirect(observerResource, initialDelay, period, unit);
            observerResource.setResource(subscription);
        }
    }

    /**
     * The AtomicReference value holds the scheduled task's Disposable; DisposableHelper swaps it
     * for its DISPOSED sentinel on disposal, which is what isDisposed compares against.
     */
    static final class IntervalRangeObserver extends AtomicReference<Disposable> implements
            Disposable, Runnable {
        private static final long serialVersionUID = 1891866368734007884L;

        final Observer<? super Long> downstream;
        /**
         * Next value to emit; it starts at start and is changed only in run.
         */
        long count;
        final long end;

        IntervalRangeObserver(Observer<? super Long> observer, long start, long end) {
            downstream = observer;
            count = start;
            this.end = end;
        }

        @Override
        public boolean isDisposed() {
            return get() == DisposableHelper.DISPOSED;
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }

        @Override
        public void run() {
            if (!isDisposed()) {
                final long num = count;
                downstream.onNext(num);
                // Completion requires num to equal end exactly; disposal comes before onComplete
                // so later periodic ticks see isDisposed and stop. With start 5 and end 7 the
                // emissions are 5, 6, 7, then completion.
                if (num == end) {
                    DisposableHelper.dispose(this);
                    downstream.onComplete();
                } else count++;
            }
        }

        /**
         * If the observer was already disposed, DisposableHelper.set disposes the incoming handle
         * straight away, so a late setResource cannot leave the periodic task running.
         */
        public void setResource(Disposable disposable) {
            DisposableHelper.set(this, disposable);
        }
    }

}
