/*
 * Wraps a source so that each gap, from subscription to the first item, between items, and up to
 * termination, must end within a fixed time. If a gap runs over, the stream either fails with
 * TimeoutException or, when a fallback source is given, continues with that source. Each observer
 * keeps a counter of the items it has seen, and each scheduled TimeoutTask carries the counter
 * value it was started for. Long.MAX_VALUE marks the terminated state, so whichever of an item, an
 * error, completion or a timer moves the counter first decides the outcome.
 */
package app.core;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.disposables.SequentialDisposable;
import io.reactivex.internal.util.ExceptionHelper;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public final class TimedObservable<T> extends AbstractObservable<T, T> {

    final long timeout;
    final TimeUnit unit;
    final Scheduler scheduler;

    /**
     * Source switched to after a timeout; null means the timeout is reported as an error instead.
     */
    final ObservableSource<? extends T> fallback;

    public TimedObservable(Observable<T> source, long timeout, TimeUnit unit, Scheduler scheduler, ObservableSource<? extends T> fallback) {
        super(source);
        this.timeout = timeout;
        this.unit = unit;
        this.scheduler = scheduler;
        this.fallback = fallback;
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        if (fallback == null) {
            TimeoutObserver<T> parent = new TimeoutObserver<>(observer, timeout, unit, scheduler.createWorker());
            observer.onSubscribe(parent);
            // Starting timer 0 before subscribing upstream means the first item is timed too. It
            // also guarantees that task already holds a disposable when onNext calls task.get().
            parent.startTimeout(0L);
            source.subscribe(parent);
        } else {
            FallbackTimeoutObserver<T> parent = new FallbackTimeoutObserver<>(observer, timeout, unit, scheduler.createWorker(), fallback);
            observer.onSubscribe(parent);
            parent.startTimeout(0L);
            source.subscribe(parent);
        }
    }

    interface OnTimeout {
        void onTimeout(long index);
    }

    /**
     * Runnable scheduled on the worker; it carries a fixed index so that a stale timer can be told
     * apart from the current one.
     */
    static final class TimeoutTask implements Runnable {
        final OnTimeout owner;
        final long time;

        TimeoutTask(long time, OnTimeout owner) {
            this.time = time;
            this.owner = owner;
        }

        @Override
        public void run() {
            owner.onTimeout(time);
        }
    }

    /**
     * Observer used when there is no fallback; the AtomicLong it extends is the item counter
     * itself, starting at 0.
     */
    static final class TimeoutObserver<T> extends AtomicLong implements Observer<T>, Disposable, OnTimeout {

        private static final long serialVersionUID = 3764492702657003550L;

        final Observer<? super T> downstream;
        final long timeout;
        final TimeUnit unit;
        final Scheduler.Worker worker;

        /**
         * Holds the pending timer so that each new item can cancel it and install the next one.
         */
        final SequentialDisposable task;
        final AtomicReference<Disposable> upstream;

        TimeoutObserver(Observer<? super T> downstream, long timeout, TimeUnit unit, Scheduler.Worker worker) {
            this.downstream = downstream;
            this.timeout = timeout;
            this.unit = unit;
            this.worker = worker;
            this.task = new SequentialDisposable();
            this.upstream = new AtomicReference<>();
        }

        @Override
        public void onSubscribe(Disposable d) {
            DisposableHelper.set(upstream, d);
        }

        @Override
        public void onNext(T t) {
            // Only the thread whose compareAndSet advances the counter emits; if a timer has
            // already set it to Long.MAX_VALUE, the item is dropped. Example: the counter is 0 and
            // timer 0 is pending. An item moves the counter to 1, cancels timer 0 and starts timer
            // 1, so a late run of timer 0 fails its compareAndSet(0, MAX).
            long index = get();
            if (index != Long.MAX_VALUE) {
                long next = index + 1;
                if (compareAndSet(index, next)) {
                    task.get().dispose();

                    downstream.onNext(t);

                    startTimeout(next);
                }
            }
        }

        void startTimeout(long nextIndex) {
            // replace swaps in the new timer without disposing the old one, which onNext has
            // already cancelled.
            task.replace(worker.schedule(new TimeoutTask(nextIndex, this), timeout, unit));
        }

        @Override
        public void onError(Throwable t) {
            // getAndSet lets the first terminal signal win; a later error has no downstream left,
            // so it goes to the global RxJavaPlugins handler.
            if (getAndSet(Long.MAX_VALUE) != Long.MAX_VALUE) {
                task.dispose();

                downstream.onError(t);

                worker.dispose();
            } else {
                RxJavaPlugins.onError(t);
            }
        }

        @Override
        public void onComplete() {
            // A completion that arrives after termination is dropped silently.
            if (getAndSet(Long.MAX_VALUE) != Long.MAX_VALUE) {
                task.dispose();

                downstream.onComplete();

                worker.dispose();
            }
        }

        @Override
        public void onTimeout(long index) {
            // Succeeds only if no item, error or completion has changed the counter since this
            // timer was scheduled.
            if (compareAndSet(index, Long.MAX_VALUE)) {
                DisposableHelper.dispose(upstream);

                downstream.onError(new TimeoutException(ExceptionHelper.timeoutMessage(timeout, unit)));

                worker.dispose();
            }
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(upstream);
            worker.dispose();
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(upstream.get());
        }
    }

    /**
     * Observer used when a fallback is given; the AtomicReference it extends holds the fallback
     * subscription, while the counter lives in index.
     */
    static final class FallbackTimeoutObserver<T> extends AtomicReference<Disposable> implements Observer<T>, Disposable, OnTimeout {

        private static final long serialVersionUID = 3764492702657003550L;

        final Observer<? super T> downstream;
        final long timeout;
        final TimeUnit unit;
        final Scheduler.Worker worker;

        final SequentialDisposable task;
        final AtomicReference<Disposable> upstream;

        ObservableSource<? extends T> fallback;
        final AtomicLong index;

        FallbackTimeoutObserver(Observer<? super T> downstream, long timeout, TimeUnit unit, Scheduler.Worker worker, ObservableSource<? extends T> fallback) {
            this.downstream = downstream;
            this.timeout = timeout;
            this.unit = unit;
            this.worker = worker;
            this.fallback = fallback;
            this.task = new SequentialDisposable();
            this.index = new AtomicLong();
            this.upstream = new AtomicReference<>();
        }

        @Override
        public void onSubscribe(Disposable d) {
            DisposableHelper.set(upstream, d);
        }

        @Override
        public void onNext(T t) {
            long current = index.get();
            if (current != Long.MAX_VALUE) {
                long next = current + 1;
                if (index.compareAndSet(current, next)) {
                    task.get().dispose();

                    downstream.onNext(t);

                    startTimeout(next);
                }
            }
        }

        void startTimeout(long nextIndex) {
            task.replace(worker.schedule(new TimeoutTask(nextIndex, this), timeout, unit));
        }

        @Override
        public void onError(Throwable t) {
            if (index.getAndSet(Long.MAX_VALUE) != Long.MAX_VALUE) {
                task.dispose();

                downstream.onError(t);

                worker.dispose();
            } else {
                RxJavaPlugins.onError(t);
            }
        }

        @Override
        public void onComplete() {
            if (index.getAndSet(Long.MAX_VALUE) != Long.MAX_VALUE) {
                task.dispose();

                downstream.onComplete();

                worker.dispose();
            }
        }

        @Override
        public void onTimeout(long index) {
            // The parameter index shadows the field, and this.index is the shared counter. This
            // compareAndSet can succeed at most once, so the fallback is subscribed at most once.
            if (this.index.compareAndSet(index, Long.MAX_VALUE)) {
                DisposableHelper.dispose(upstream);

                ObservableSource<? extends T> f = fallback;
                // Clearing the field drops the reference to the fallback source after its single
                // use.
                fallback = null;

                // Passing this as the holder lets dispose() on this observer cancel the fallback
                // subscription as well.
                f.subscribe(new ForwardingObserver<>(downstream, this));

                worker.dispose();
            }
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(upstream);
            // Also marks the fallback slot as disposed, so a fallback subscribed afterwards is
            // cancelled at once through setOnce.
            DisposableHelper.dispose(this);
            worker.dispose();
        }

        @Override
        public boolean isDisposed() {
            // Reads the fallback slot, not upstream.
            return DisposableHelper.isDisposed(get());
        }
    }

    /**
     * Relays the fallback's signals to the original downstream unchanged, with no further timing.
     */
    static final class ForwardingObserver<T> implements Observer<T> {

        final Observer<? super T> downstream;
        final AtomicReference<Disposable> upstream;

        ForwardingObserver(Observer<? super T> downstream, AtomicReference<Disposable> upstream) {
            this.downstream = downstream;
            this.upstream = upstream;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // setOnce stores the fallback disposable in the parent's slot; if that slot was
            // already disposed, the new disposable is disposed immediately.
            DisposableHelper.setOnce(upstream, d);
        }

        @Override
        public void onNext(T t) {
            downstream.onNext(t);
        }

        @Override
        public void onError(Throwable t) {
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }
    }

}
