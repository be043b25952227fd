/*
 * Provides a Flowable timer that emits 0L and completes once the delay elapses on the given
 * scheduler. If nothing was requested by then, it signals MissingBackpressureException instead.
 * The TimerEmitter is handed to the subscriber, then scheduled, and it stores the scheduled task
 * so cancel can dispose it.
 */
package app.core;

import io.reactivex.Flowable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.MissingBackpressureException;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public final class TimerObservable3 extends Flowable<Long> {
    final Scheduler scheduler;
    final long delay;
    final TimeUnit unit;

    public TimerObservable3(long delay, TimeUnit unit, Scheduler scheduler) {
        this.delay = delay;
        this.unit = unit;
        this.scheduler = scheduler;
    }

    @Override
    public void subscribeActual(Subscriber<? super Long> s) {
        TimerEmitter ie = new TimerEmitter(s);
        // onSubscribe comes first so the subscriber can request before the timer fires.
        s.onSubscribe(ie);
        ie.setResource(this.scheduler.scheduleDirect(ie, this.delay, this.unit));
    }

    static final class TimerEmitter extends AtomicReference<Disposable>
    implements Subscription, Runnable{
        private static final long serialVersionUID = -2809475196591179431L;

        final Subscriber<? super Long> downstream;

        /**
         * Volatile because request may run on a different thread from run.
         */
        volatile boolean hasRequest;

        TimerEmitter(Subscriber<? super Long> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void request(long n) {
            // A non-positive amount fails validation, which reports to RxJavaPlugins and leaves
            // the flag unset.
            if (SubscriptionHelper.validate(n)) {
                hasRequest = true;
            }
        }

        @Override
        public void cancel() {
            DisposableHelper.dispose(this);
        }

        @Override
        public void run() {
            if (get() != DisposableHelper.DISPOSED) {
                if (hasRequest) {
                    downstream.onNext(0L);
                    // Storing EmptyDisposable before the terminal signal means a later cancel no
                    // longer disposes the finished task.
                    lazySet(EmptyDisposable.INSTANCE);
                    downstream.onComplete();
                } else {
                    lazySet(EmptyDisposable.INSTANCE);
                    downstream.onError(new MissingBackpressureException("Can't deliver value due to lack of requests"));
                }
            }
        }

        public void setResource(Disposable d) {
            // If cancel already ran, replace sees the disposed state and disposes the new task
            // instead of storing it.
            DisposableHelper.replace(this, d);
        }
    }
}
