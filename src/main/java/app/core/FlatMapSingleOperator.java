/*
 * Maps each upstream item to a SingleSource and runs those Singles one at a time, in source order,
 * emitting each result before the next item is mapped. MainSubscriber is both the subscriber of
 * the source and the Subscription handed downstream. It buffers up to prefetch items in a
 * single-producer queue, and one drain loop, serialized by its AtomicInteger counter, moves
 * through WAITING, ACTIVE and SUCCESS. A single InnerObserver is reused for every Single and
 * reports back through innerSuccess and innerError. Errors gather in one AtomicThrowable, and
 * ErrorMode decides when they reach downstream: IMMEDIATE at once, BOUNDARY once no Single is
 * running or pending, END only after the source and queue are exhausted.
 */
package app.core;

import io.reactivex.internal.fuseable.SimplePlainQueue;

import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.exceptions.MissingBackpressureException;
import io.reactivex.functions.Function;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.queue.SpscArrayQueue;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.internal.util.AtomicThrowable;
import io.reactivex.internal.util.BackpressureHelper;
import io.reactivex.internal.util.ErrorMode;
import io.reactivex.plugins.RxJavaPlugins;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 按照源数据发布顺序逐个映射并订阅结果
 */
public final class FlatMapSingleOperator<T, R> extends Flowable<R> {

    final Flowable<T> source;
    final Function<? super T, ? extends SingleSource<? extends R>> mapper;
    final ErrorMode errorMode;
    /**
     * Sizes the queue and is the first request made upstream; drain also derives its replenish
     * batch from it.
     */
    final int prefetch;

    public FlatMapSingleOperator(Flowable<T> source,
                                 Function<? super T, ? extends SingleSource<? extends R>> mapper, ErrorMode errorMode, int prefetch) {
        this.source = source;
        this.mapper = mapper;
        this.errorMode = errorMode;
        this.prefetch = prefetch;
    }

    @Override
    protected void subscribeActual(Subscriber<? super R> observer) {
        // Each subscriber gets its own MainSubscriber, so no queue, counter or state is shared
        // between subscriptions.
        source.subscribe(new MainSubscriber<T, R>(observer, mapper, prefetch, errorMode));
    }

    /**
     * The inherited AtomicInteger is the drain work counter: non-zero means a drain loop is
     * running, and extra increments ask it for another pass.
     */
    static final class MainSubscriber<T, R> extends AtomicInteger implements Subscription, FlowableSubscriber<T> {

        private static final long serialVersionUID = -9140123220065488293L;

        final Subscriber<? super R> downstream;
        final Function<? super T, ? extends SingleSource<? extends R>> mapper;
        final ErrorMode errorMode;

        /**
         * Reused for every mapped Single; only one is subscribed at a time, because a new Single
         * is subscribed only from STATE_WAITING.
         */
        final InnerObserver<R> inner;

        final int prefetch;

        final SimplePlainQueue<T> queue;

        /**
         * 累积的上游及内部错误
         */
        final AtomicThrowable errors;

        /**
         * 下游请求的数量
         */
        final AtomicLong requested;

        Subscription upstream;
        volatile boolean done;
        volatile boolean cancelled;

        static final int STATE_WAITING = 0;
        static final int STATE_ACTIVE = 1;
        static final int STATE_SUCCESS = 2;

        /**
         * Written by the inner callbacks and by drain; drain reads it once per pass into a local.
         */
        volatile int state;
        /**
         * queue中已消费的数量，用于向上游补充请求
         */
        int consumed;

        /**
         * 上一次映射的内容
         */
        R item;

        /**
         * 已发送给下游的数量
         */
        long emitted;

        MainSubscriber(Subscriber<? super R> downstream,
                       Function<? super T, ? extends SingleSource<? extends R>> mapper,
                       int prefetch, ErrorMode errorMode) {
            this.downstream = downstream;
            this.mapper = mapper;
            this.prefetch = prefetch;
            this.errorMode = errorMode;

            this.requested = new AtomicLong();
            this.errors = new AtomicThrowable();
            this.inner = new InnerObserver<>(this);
            this.queue = new SpscArrayQueue<>(prefetch);
        }

        @Override
        public void onSubscribe(Subscription s) {
            // validate refuses a second Subscription, so upstream is set only once.
            if (SubscriptionHelper.validate(upstream, s)) {
                this.upstream = s;
                // Downstream gets this Subscription before any upstream request, so it can request
                // or cancel before items start to flow.
                downstream.onSubscribe(this);
                s.request(prefetch);
            }
        }

        @Override
        public void onNext(T item) {
            // Offer fails only when upstream sends more than it was asked for; the source is
            // cancelled and the failure goes through the normal error path.
            if (!queue.offer(item)) {
                upstream.cancel();
                onError(new MissingBackpressureException("queue full?!"));
                return;
            }
            drain();
        }

        @Override
        public void onError(Throwable e) {
            // addThrowable returns false once errors have been terminated, and such late errors go
            // to the global RxJavaPlugins handler instead.
            if (errors.addThrowable(e)) {
                if (errorMode == ErrorMode.IMMEDIATE) {
                    // Disposing the running Single means its pending result is never delivered
                    // after the error.
                    inner.dispose();
                }
                done = true;
                drain();
            } else {
                RxJavaPlugins.onError(e);
            }
        }

        @Override
        public void onComplete() {
            done = true;
            drain();
        }

        @Override
        public void request(long n) {
            // The total is capped at Long.MAX_VALUE rather than overflowing; drain then emits any
            // result that was held back for lack of demand.
            BackpressureHelper.add(requested, n);
            drain();
        }

        @Override
        public void cancel() {
            cancelled = true;
            upstream.cancel();
            inner.dispose();

            // If no drain is running, buffers are cleared here; otherwise the increment makes the
            // running loop take another pass, see cancelled and clear them itself.
            if (getAndIncrement() == 0) {
                queue.clear();
                item = null;
            }
        }

        void innerSuccess(R item) {
            // The item is stored before the volatile state write, so a drain that reads
            // STATE_SUCCESS also sees this item.
            this.item = item;
            state = STATE_SUCCESS;
            drain();
        }

        void innerError(Throwable ex) {
            if (errors.addThrowable(ex)) {
                // IMMEDIATE and BOUNDARY stop the source; END keeps it running so the remaining
                // items are still mapped.
                if (errorMode != ErrorMode.END) {
                    upstream.cancel();
                }
                // Returning to WAITING lets BOUNDARY report the error on the next pass, while END
                // moves on to the next queued item.
                state = STATE_WAITING;
                drain();
            } else {
                RxJavaPlugins.onError(ex);
            }
        }

        void drain() {
            // Only the caller that raises the counter from 0 runs the loop; every other caller
            // just adds to the counter.
            if (getAndIncrement() != 0) {
                return;
            }

            final Subscriber<? super R> downstream = this.downstream;
            final ErrorMode errorMode = this.errorMode;
            final SimplePlainQueue<T> queue = this.queue;
            final AtomicThrowable errors = this.errors;
            final AtomicLong requested = this.requested;
            final int limit = prefetch;
            // The batch is the larger half of prefetch: prefetch 5 gives 5 - 2 = 3, so every 3
            // items taken from the queue ask upstream for 3 more; prefetch 1 gives 1.
            final int replenishMark = limit - (limit >> 1);

            int missed = 1;

            for (; ; ) {

                // Clearing on every pass after cancel also drops items that arrive after the first
                // clear.
                if (cancelled) {
                    queue.clear();
                    item = null;
                } else {
                    int state = this.state;

                    if (errors.get() != null) {
                        // BOUNDARY waits while a Single is active or its result is still held; a
                        // held SUCCESS result is emitted first and the error comes on a later
                        // pass.
                        if (errorMode == ErrorMode.IMMEDIATE
                                || (errorMode == ErrorMode.BOUNDARY && state == STATE_WAITING)) {
                            queue.clear();
                            item = null;
                            downstream.onError(errors.terminate());
                            return;
                        }
                    }

                    if (state == STATE_WAITING) {

                        // done is read before poll: if it was already true and the queue is empty,
                        // no further item can arrive, so completion cannot skip a late item.
                        boolean d = done;
                        T v = queue.poll();
                        boolean empty = v == null;

                        if (d && empty) {
                            Throwable ex = errors.terminate();
                            if (ex == null) {
                                downstream.onComplete();
                            } else {
                                downstream.onError(ex);
                            }
                            return;
                        }

                        if (!empty) {
                            // consuming more requests upstream
                            int c = consumed + 1;
                            if (c == replenishMark) {
                                consumed = 0;

                                upstream.request(replenishMark);
                            } else {
                                consumed = c;
                            }

                            SingleSource<? extends R> obs;

                            try {
                                // A throwing mapper or a null SingleSource ends the stream in
                                // every ErrorMode: the source is cancelled and all collected
                                // errors are emitted together.
                                obs = ObjectHelper.requireNonNull(mapper.apply(v), "The mapper returned a null SingleSource");
                            } catch (Throwable ex) {
                                Exceptions.throwIfFatal(ex);
                                upstream.cancel();
                                queue.clear();
                                errors.addThrowable(ex);
                                downstream.onError(errors.terminate());
                                return;
                            }

                            // ACTIVE is set before subscribing, so a Single that succeeds
                            // synchronously inside subscribe moves the state straight to SUCCESS,
                            // and its nested drain call only bumps the counter.
                            this.state = STATE_ACTIVE;

                            obs.subscribe(inner);
                        }
                    } else if (state == STATE_SUCCESS) {
                        long e = emitted;
                        // The result waits here until downstream requests more; request
                        // calls drain again to deliver it.
                        if (e != requested.get()) {
                            R v = item;
                            item = null;

                            downstream.onNext(v);

                            // emitted counts only delivered results and is compared with requested
                            // to respect downstream demand.
                            emitted = e + 1;
                            this.state = STATE_WAITING;

                            // Skips the counter update and goes straight to the next pass, which
                            // can map the next queued item.
                            continue;
                        }
                    }
                }

                // Subtracts the passes handled; a non-zero result means new signals arrived during
                // this pass and the loop runs again.
                missed = addAndGet(-missed);
                if (missed == 0) {
                    break;
                }
            }
        }

        /**
         * The AtomicReference holds the Disposable of the currently subscribed Single.
         */
        static final class InnerObserver<R> extends AtomicReference<Disposable> implements SingleObserver<R> {

            private static final long serialVersionUID = -3051469169682093892L;

            final MainSubscriber<?, R> parent;

            InnerObserver(MainSubscriber<?, R> parent) {
                this.parent = parent;
            }

            @Override
            public void onSubscribe(Disposable d) {
                // replace keeps the previous Disposable without disposing it; once dispose has
                // run, DisposableHelper disposes any new one on arrival, so a Single subscribed
                // after cancel is stopped at once.
                DisposableHelper.replace(this, d);
            }

            @Override
            public void onSuccess(R t) {
                parent.innerSuccess(t);
            }

            @Override
            public void onError(Throwable e) {
                parent.innerError(e);
            }

            void dispose() {
                DisposableHelper.dispose(this);
            }
        }
    }
}
