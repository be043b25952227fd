/*
 * Each upstream item bumps a shared `index`, cancels the active inner subscriber, maps the item to
 * a publisher and subscribes a new `InnerSubscriber` tagged with that index. Inner signals whose
 * index is stale are dropped. Every emission to downstream goes through `drain`, which uses the
 * subscriber's own `AtomicInteger` as a work-in-progress counter, so only one thread emits at a
 * time. `drain` emits from the active inner's queue up to the requested amount and asks that inner
 * for as many more as it emitted. The `INNER_DONE` sentinel in `active` marks termination, after
 * which no new inner source is installed. With `delayErrors`, errors wait until the outer and
 * active inner sources finish; otherwise the first error ends the stream.
 */
package app.core;

import io.reactivex.internal.operators.flowable.FlowableScalarXMap;

import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.exceptions.MissingBackpressureException;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.fuseable.QueueSubscription;
import io.reactivex.internal.fuseable.SimpleQueue;
import io.reactivex.internal.queue.SpscArrayQueue;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.internal.util.AtomicThrowable;
import io.reactivex.internal.util.BackpressureHelper;
import io.reactivex.plugins.RxJavaPlugins;
import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Maps each upstream item to a publisher and emits only from the most recent one.
 */
public final class FlatMapOperator<T, R> extends AbstractFlowable<T, R> {
    /**
     * Used as each inner subscriber's prefetch: the capacity of its queue and the amount first
     * requested from it.
     */
    final int maxConcurrency;
    final Function<? super T, ? extends Publisher<? extends R>> mapper;
    final boolean delayErrors;

    public FlatMapOperator(Flowable<T> source, Function<? super T, ? extends Publisher<? extends R>> mapper2, int maxConcurrency2, boolean delayErrors2) {
        super(source);
        this.mapper = mapper2;
        this.maxConcurrency = maxConcurrency2;
        this.delayErrors = delayErrors2;
    }

    @Override
    protected void subscribeActual(Subscriber<? super R> s) {
        // When the source is a scalar callable, `tryScalarXMapSubscribe` subscribes downstream
        // directly and returns true, so the full subscriber is not built.
        if (!FlowableScalarXMap.tryScalarXMapSubscribe(this.source, s, this.mapper)) {
            this.source.subscribe(new FlatMapSubscriber(s, this.mapper, this.maxConcurrency, this.delayErrors));
        }
    }

    /**
     * Holds its own upstream subscription as the atomic value; `index` records which upstream item
     * created it.
     */
    static final class InnerSubscriber<T, R> extends AtomicReference<Subscription> implements FlowableSubscriber<R> {
        private static final long serialVersionUID = 3837284832786408377L;
        final long index;
        volatile boolean done;
        final int prefetch;
        final FlatMapSubscriber<T, R> parent;
        int fusionMode;
        volatile SimpleQueue<R> queue;

        InnerSubscriber(FlatMapSubscriber<T, R> parent2, long index2, int prefetch2) {
            this.parent = parent2;
            this.index = index2;
            this.prefetch = prefetch2;
        }

        @Override
        public void onSubscribe(Subscription s) {
            if (SubscriptionHelper.setOnce(this, s)) {
                if (s instanceof QueueSubscription) {
                    QueueSubscription<R> f = (QueueSubscription) s;
                    // Mode 7 asks for any fusion with a thread boundary. A reply of 1 (sync) means
                    // the queue already holds the whole source, so it is done at once. A reply of
                    // 2 (async) means items arrive in the fused queue after a request.
                    int m = f.requestFusion(7);
                    if (m == 1) {
                        this.fusionMode = m;
                        this.queue = f;
                        this.done = true;
                        this.parent.drain();
                        return;
                    } else if (m == 2) {
                        this.fusionMode = m;
                        this.queue = f;
                        s.request((long) this.prefetch);
                        return;
                    }
                }
                // Without fusion, items are buffered in a bounded queue sized to the prefetch.
                this.queue = new SpscArrayQueue<>(this.prefetch);
                s.request((long) this.prefetch);
            }
        }

        @Override
        public void onNext(R t) {
            FlatMapSubscriber<T, R> p = this.parent;
            // signals from a superseded inner source are ignored
            if (this.index == p.index) {
                // In fused modes the item is already in the fused queue and `onNext` only signals
                // a drain. An unfused offer fails only when more items arrive than were requested.
                if (this.fusionMode != 0 || this.queue.offer(t)) {
                    p.drain();
                } else {
                    onError(new MissingBackpressureException("Queue full?!"));
                }
            }
        }

        @Override
        public void onError(Throwable t) {
            FlatMapSubscriber<T, R> p = this.parent;
            // Errors from a stale inner source, or arriving after the error holder has terminated,
            // go to the global handler instead of downstream.
            if (this.index != p.index || !p.errors.addThrowable(t)) {
                RxJavaPlugins.onError(t);
                return;
            }
            if (!p.delayErrors) {
                // In immediate-error mode the outer source is cancelled, so no further items start
                // new inner sources.
                p.upstream.cancel();
            }
            this.done = true;
            p.drain();
        }

        @Override
        public void onComplete() {
            FlatMapSubscriber<T, R> p = this.parent;
            if (this.index == p.index) {
                this.done = true;
                p.drain();
            }
        }

        public void cancel() {
            SubscriptionHelper.cancel(this);
        }
    }

    static final class FlatMapSubscriber<T, R> extends AtomicInteger implements Subscription, FlowableSubscriber<T> {
        private static final long serialVersionUID = -3491074160481096299L;
        /**
         * Shared sentinel placed in `active` on disposal; it is cancelled when created, so
         * cancelling it again does nothing.
         */
        static final InnerSubscriber<Object, Object> INNER_DONE;
        final AtomicReference<InnerSubscriber<T, R>> active = new AtomicReference<>();
        final Function<? super T, ? extends Publisher<? extends R>> mapper;
        final int maxConcurrency;
        final Subscriber<? super R> downstream;
        final boolean delayErrors;
        /**
         * Outstanding downstream demand; `drain` reduces it by what it emits, unless it is
         * unbounded.
         */
        final AtomicLong requested = new AtomicLong();
        final AtomicThrowable errors;
        volatile boolean cancelled;
        volatile boolean done;
        Subscription upstream;
        /**
         * Number of upstream items seen so far; zero means none yet. The latest value identifies
         * the only inner source whose signals count.
         */
        volatile long index;

        FlatMapSubscriber(Subscriber<? super R> actual, Function<? super T, ? extends Publisher<? extends R>> mapper2, int maxConcurrency2, boolean delayErrors2) {
            this.downstream = actual;
            this.mapper = mapper2;
            this.maxConcurrency = maxConcurrency2;
            this.delayErrors = delayErrors2;
            this.errors = new AtomicThrowable();
        }

        @Override
        public void onSubscribe(Subscription s) {
            if (SubscriptionHelper.validate(this.upstream, s)) {
                this.upstream = s;
                this.downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T t) {
            if (this.done) {
                return;
            }
            // For example, when the third item arrives `index` becomes 3, and the inner created
            // for item 2 keeps index 2, so its later signals are ignored.
            long idx = this.index + 1;
            this.index = idx;
            // a new item supersedes the current inner source
            InnerSubscriber<T, R> current = this.active.get();
            if (current != null) {
                current.cancel();
            }
            Publisher ms;
            try {
                ms = (Publisher) ObjectHelper.requireNonNull(this.mapper.apply(t), "The publisher returned is null");
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                // A mapper failure cancels the outer source and is then handled like an outer
                // error.
                this.upstream.cancel();
                onError(ex);
                return;
            }
            InnerSubscriber<T, R> inner2 = new InnerSubscriber<>(this, idx, this.maxConcurrency);
            InnerSubscriber<T, R> inner;
            // The new inner is installed only if `active` does not hold the sentinel; after
            // termination the new publisher is never subscribed.
            do {
                inner = this.active.get();
                if (inner == INNER_DONE) {
                    return;
                }
            } while (!this.active.compareAndSet(inner, inner2));
            ms.subscribe(inner2);
        }

        @Override
        public void onError(Throwable t) {
            if (this.done || !this.errors.addThrowable(t)) {
                RxJavaPlugins.onError(t);
                return;
            }
            if (!this.delayErrors) {
                // In immediate-error mode the active inner is cancelled at once. In delayed mode
                // it may keep emitting until it finishes.
                disposeInner();
            }
            this.done = true;
            drain();
        }

        @Override
        public void onComplete() {
            if (!this.done) {
                this.done = true;
                drain();
            }
        }

        @Override
        public void request(long n) {
            if (SubscriptionHelper.validate(n)) {
                BackpressureHelper.add(this.requested, n);
                // Before any item has arrived, the outer source is asked for unbounded items.
                // Downstream demand applies only to inner emissions, since each new item just
                // replaces the current inner.
                if (this.index == 0) {
                    this.upstream.request(Long.MAX_VALUE);
                } else {
                    drain();
                }
            }
        }

        @Override
        public void cancel() {
            if (!this.cancelled) {
                this.cancelled = true;
                this.upstream.cancel();
                disposeInner();
            }
        }

        /**
         * Swaps in the sentinel and cancels whatever it replaced, unless that was null or already
         * the sentinel.
         */
        void disposeInner() {
            InnerSubscriber<T, R> current = this.active.get();
            InnerSubscriber innerSubscriber = INNER_DONE;
            if (current != innerSubscriber) {
                InnerSubscriber<T, R> a = this.active.getAndSet(innerSubscriber);
                if (a != innerSubscriber && a != null) {
                    a.cancel();
                }
            }
        }

        void drain() {
            // If a drain is already running, the increment records the missed call and the running
            // loop goes round again for it.
            if (getAndIncrement() != 0) {
                return;
            }
            Subscriber<? super R> actual = this.downstream;
            int missed = 1;
            while (!this.cancelled) {
                // Terminal checks when the outer source is done: delayed mode waits until no inner
                // is active, then reports any collected error or completes. Immediate mode fails
                // as soon as an error is present.
                if (this.done) {
                    if (this.delayErrors) {
                        if (this.active.get() == null) {
                            Throwable ex = this.errors.get();
                            if (ex != null) {
                                actual.onError(this.errors.terminate());
                            } else {
                                actual.onComplete();
                            }
                            return;
                        }
                    } else if (this.errors.get() != null) {
                        disposeInner();
                        actual.onError(this.errors.terminate());
                        return;
                    } else if (this.active.get() == null) {
                        actual.onComplete();
                        return;
                    }
                }
                InnerSubscriber<T, R> inner = this.active.get();
                SimpleQueue<R> q = inner != null ? inner.queue : null;
                if (q != null) {
                    // A finished inner with an empty queue is cleared from `active`, and the loop
                    // restarts to recheck the terminal state.
                    if (inner.done) {
                        if (!this.delayErrors) {
                            if (this.errors.get() != null) {
                                disposeInner();
                                actual.onError(this.errors.terminate());
                                return;
                            } else if (q.isEmpty()) {
                                this.active.compareAndSet(inner, null);
                                continue;
                            }
                        } else if (q.isEmpty()) {
                            this.active.compareAndSet(inner, null);
                            continue;
                        }
                    }
                    long r = this.requested.get();
                    long e = 0;
                    boolean retry = false;
                    while (e != r) {
                        if (this.cancelled) {
                            return;
                        }
                        // `done` is read before polling, so a poll that comes back empty after it
                        // means that inner has truly finished.
                        boolean d = inner.done;
                        R v;
                        try {
                            v = q.poll();
                        } catch (Throwable ex) {
                            Exceptions.throwIfFatal(ex);
                            inner.cancel();
                            this.errors.addThrowable(ex);
                            v = null;
                            d = true;
                        }
                        boolean empty = v == null;
                        // If a newer inner replaced this one during emission, the polled value is
                        // dropped and the loop restarts with the new one.
                        if (inner != this.active.get()) {
                            retry = true;
                            break;
                        }
                        if (d) {
                            if (!this.delayErrors) {
                                if (this.errors.get() != null) {
                                    actual.onError(this.errors.terminate());
                                    return;
                                } else if (empty) {
                                    this.active.compareAndSet(inner, null);
                                    retry = true;
                                    break;
                                }
                            } else if (empty) {
                                this.active.compareAndSet(inner, null);
                                retry = true;
                                break;
                            }
                        }
                        if (empty) {
                            break;
                        }
                        actual.onNext(v);
                        e++;
                    }
                    // Demand is replenished by the amount emitted. For example, with 5 requested
                    // and 3 emitted, `requested` drops to 2 and the inner is asked for 3 more.
                    if (e != 0 && !this.cancelled) {
                        if (r != Long.MAX_VALUE) {
                            this.requested.addAndGet(-e);
                        }
                        inner.get().request(e);
                    }
                    if (retry) {
                        continue;
                    }
                }
                // Subtracts the work already handled. A non-zero result means drains were
                // requested meanwhile, so the loop runs again.
                missed = addAndGet(-missed);
                if (missed == 0) {
                    return;
                }
            }
            // Reached only after cancellation; clearing `active` drops the reference to the last
            // inner subscriber.
            this.active.lazySet(null);
        }

        static {
            // The sentinel has no parent, index -1 and prefetch 1.
            InnerSubscriber<Object, Object> innerSubscriber = new InnerSubscriber<>(null, -1, 1);
            INNER_DONE = innerSubscriber;
            innerSubscriber.cancel();
        }
    }
}
