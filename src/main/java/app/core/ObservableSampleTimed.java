/*
 * Emits the first upstream item at once, then at most one item per period, always the latest one,
 * from a Flowable that is requested without bound. Items go into one shared slot that each new
 * item overwrites. A worker tick after each emission lets the next waiting item through. If the
 * slot is empty on a tick, sampling stops, and the next item goes out immediately again.
 * Downstream demand is counted, and running out of it ends the stream with a
 * MissingBackpressureException.
 */
package app.core;

import io.reactivex.Flowable;
import org.reactivestreams.Subscription;
import io.reactivex.internal.util.BackpressureHelper;
import io.reactivex.FlowableSubscriber;
import io.reactivex.exceptions.MissingBackpressureException;
import io.reactivex.Scheduler;
import org.reactivestreams.Subscriber;
import io.reactivex.internal.subscriptions.SubscriptionHelper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public final class ObservableSampleTimed<T> extends AbstractFlowable<T, T> {
    final boolean delayError;

    final Scheduler scheduler;
    final long period;
    final TimeUnit unit;

    public ObservableSampleTimed(Flowable<T> source, long period, TimeUnit unit, Scheduler scheduler, boolean delayError) {
        super(source);
        this.period = period;
        this.unit = unit;
        this.scheduler = scheduler;
        this.delayError = delayError;
    }

    @Override
    protected void subscribeActual(Subscriber<? super T> subscriber) {
        // Each subscriber gets its own worker, which is disposed when the stream terminates or is
        // cancelled.
        source.subscribe(new SampleTimedSubscriber<T>(
                subscriber, period, unit, scheduler.createWorker(), delayError));
    }

    /**
     * The inherited AtomicInteger serializes drain, and the subscriber itself is the Runnable that
     * the worker schedules.
     */
    static final class SampleTimedSubscriber<T> extends AtomicInteger implements Subscription, FlowableSubscriber<T>, Runnable {

        private static final long serialVersionUID = -8296689127439125014L;
        final AtomicReference<T> value;
        final Subscriber<? super T> downstream;
        final AtomicLong requested;
        final boolean delayError;
        final long period;
        final TimeUnit unit;
        final Scheduler.Worker worker;
        /**
         * emitting and emitted are plain fields because only the single thread inside drain
         * touches them.
         */
        boolean emitting;
        Subscription upstream;
        Throwable error;
        volatile boolean cancelled;
        long emitted;
        volatile boolean done;
        /**
         * Set by run after each period, to let the next held value through.
         */
        volatile boolean tick;
        SampleTimedSubscriber(Subscriber<? super T> actual, long period, TimeUnit unit, Scheduler.Worker worker, boolean delayError) {
            this.downstream = actual;
            this.period = period;
            this.unit = unit;
            this.worker = worker;
            this.delayError = delayError;
            this.value = new AtomicReference<T>();
            this.requested = new AtomicLong();
        }

        @Override
        public void onSubscribe(Subscription s) {
            if (SubscriptionHelper.validate(this.upstream, s)) {
                this.upstream = s;
                this.downstream.onSubscribe(this);
                // The upstream is never throttled; this stage drops items instead.
                s.request(Long.MAX_VALUE);
            }
        }

        @Override
        public void onNext(T t) {
            // Overwrites any value still held, so only the newest one survives until the next
            // emission.
            value.set(t);
            drain();
        }

        @Override
        public void onError(Throwable t) {
            // The error is written before the volatile done flag, so a drain that reads done also
            // sees it.
            error = t;
            done = true;
            drain();
        }

        @Override
        public void onComplete() {
            done = true;
            drain();
        }

        @Override
        public void request(long n) {
            if (SubscriptionHelper.validate(n)) {
                // Adds demand with a cap at Long.MAX_VALUE, so large requests cannot overflow.
                BackpressureHelper.add(requested, n);
            }
        }

        @Override
        public void cancel() {
            cancelled = true;
            upstream.cancel();
            worker.dispose();

            // Clears the held value only when no drain is running; a running drain sees cancelled
            // and clears it itself.
            if (getAndIncrement() == 0) {
                value.lazySet(null);
            }
        }

        @Override
        public void run() {
            tick = true;
            drain();
        }

        void drain() {
            if (getAndIncrement() != 0) {
                return;
            }

            final AtomicReference<T> v = value;
            final AtomicLong r = requested;
            final Subscriber<? super T> a = downstream;

            int missed = 1;

            for (; ; ) {

                for (; ; ) {
                    if (cancelled) {
                        v.lazySet(null);
                        return;
                    }

                    boolean d = done;
                    // An error goes out at once and drops any held value, whatever delayError is
                    // set to.
                    if (d && error != null) {
                        Throwable et = error;
                        v.lazySet(null);
                        a.onError(et);
                        worker.dispose();
                        return;
                    }

                    boolean empty = v.get() == null;

                    if (d) {
                        // On completion, delayError decides whether a held value is sent before
                        // onComplete or dropped.
                        if (!empty && delayError) {
                            T localValue = v.getAndSet(null);

                            long e = emitted;
                            if (e != r.get()) {
                                emitted = e + 1;
                                a.onNext(localValue);
                                a.onComplete();
                            } else {
                                a.onError(new MissingBackpressureException("Could not emit final value due to lack of requests"));
                            }
                        } else {
                            v.lazySet(null);
                            a.onComplete();
                        }
                        worker.dispose();
                        return;
                    }

                    if (empty) {
                        // A tick with nothing held ends the sampling window, so the next item is
                        // emitted at once.
                        if (tick) {
                            emitting = false;
                            tick = false;
                        }
                        break;
                    } else if (emitting && !tick) {
                        break;
                    }

                    T localValue = v.getAndSet(null);

                    long e = emitted;
                    // For example, with 3 requested and 3 emitted there is no demand left, and the
                    // stream fails instead of waiting.
                    if (e != r.get()) {
                        a.onNext(localValue);
                        emitted = e + 1;

                        tick = false;
                        emitting = true;
                        // Each emission schedules the next tick one period later.
                        worker.schedule(this, period, unit);
                    } else {
                        upstream.cancel();
                        a.onError(new MissingBackpressureException("Could not emit value due to lack of requests"));
                        worker.dispose();
                        return;
                    }
                }

                // Repeats the drain for any calls that arrived while this one was running.
                missed = addAndGet(-missed);
                if (missed == 0) {
                    break;
                }
            }
        }
    }
}
