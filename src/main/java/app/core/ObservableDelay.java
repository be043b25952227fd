/*
 * Wraps a Single so that its success value, and optionally its error, reaches the observer only
 * after a delay on the given Scheduler. subscribeActual gives the observer a CompositeDisposable
 * before subscribing upstream. The upstream subscription and each scheduled task are added to that
 * composite, so disposing it cancels both.
 */
package app.core;

import io.reactivex.disposables.CompositeDisposable;

import io.reactivex.disposables.Disposable;

import io.reactivex.SingleObserver;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleSource;

import java.util.concurrent.TimeUnit;

public final class ObservableDelay<T> extends Single<T> {

    final SingleSource<? extends T> source;
    final long delay;
    final TimeUnit unit;
    final Scheduler scheduler;
    final boolean delayError;

    public ObservableDelay(SingleSource<? extends T> source, long delay, TimeUnit unit, Scheduler scheduler, boolean delayError) {
        this.source = source;
        this.delay = delay;
        this.unit = unit;
        this.scheduler = scheduler;
        this.delayError = delayError;
    }

    @Override
    protected void subscribeActual(final SingleObserver<? super T> observer) {
        CompositeDisposable resource = new CompositeDisposable();
        // Handing out the composite first lets disposal reach the upstream subscription added in
        // onSubscribe and any task scheduled afterwards.
        observer.onSubscribe(resource);
        source.subscribe(new DelayObserver(resource, observer));
    }

    final class DelayObserver implements SingleObserver<T> {
        private final CompositeDisposable resource;

        /**
         * The actual observer who'll receive the events.
         */
        final SingleObserver<? super T> downstream;

        DelayObserver(CompositeDisposable resource, SingleObserver<? super T> downstream) {
            this.resource = resource;
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Disposable d) {
            resource.add(d);
        }

        @Override
        public void onSuccess(T value) {
            // The value is held in a task, and the scheduled handle goes into the composite so
            // disposal can cancel a delivery that is still pending.
            resource.add(scheduler.scheduleDirect(new DelayValueTask(value), delay, unit));
        }

        @Override
        public void onError(final Throwable e) {
            // An error is delayed only when delayError is true; otherwise it is scheduled with
            // zero delay, still delivered through the scheduler rather than on the calling thread.
            resource.add(scheduler.scheduleDirect(new DelayErrorTask(e), delayError ? delay : 0, unit));
        }

        final class DelayErrorTask implements Runnable {
            private final Throwable error;

            DelayErrorTask(Throwable e) {
                this.error = e;
            }

            @Override
            public void run() {
                downstream.onError(error);
            }
        }

        final class DelayValueTask implements Runnable {
            private final T value;

            DelayValueTask(T o) {
                value = o;
            }

            @Override
            public void run() {
                downstream.onSuccess(value);
            }
        }

    }
}
