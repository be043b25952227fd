/*
 * Emits a single 0L after the given delay on the given scheduler and then completes. Each
 * subscriber gets a TimerObserver, which is handed to onSubscribe before the task is scheduled.
 * The observer holds the scheduled task's Disposable, so disposing it cancels a timer that has not
 * yet fired.
 */
package app.core;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.disposables.EmptyDisposable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public final class TimerObservable2 extends Observable<Long> {

    final long delay;
    final TimeUnit unit;
    final Scheduler scheduler;

    public TimerObservable2(long delay, TimeUnit unit, Scheduler scheduler) {
        this.delay = delay;
        this.unit = unit;
        this.scheduler = scheduler;
    }

    @Override
    public void subscribeActual(Observer<? super Long> observer) {
        TimerObserver ios = new TimerObserver(observer);
        observer.onSubscribe(ios);

        Disposable d = scheduler.scheduleDirect(ios, delay, unit);
        // If the subscriber already disposed during onSubscribe, replace disposes this new task at
        // once instead of storing it.
        ios.setResource(d);
    }

    static final class TimerObserver
            extends AtomicReference<Disposable>
            implements Disposable, Runnable {

        private static final long serialVersionUID = -2809475196591179431L;

        final Observer<? super Long> downstream;

        TimerObserver(Observer<? super Long> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }

        @Override
        public boolean isDisposed() {
            return get() == DisposableHelper.DISPOSED;
        }

        @Override
        public void run() {
            if (!isDisposed()) {
                downstream.onNext(0L);
                // Swapping in EmptyDisposable after the emission means a later dispose no longer
                // targets the task that is already running.
                lazySet(EmptyDisposable.INSTANCE);
                downstream.onComplete();
            }
        }

        public void setResource(Disposable d) {
            DisposableHelper.replace(this, d);
        }
    }
}
