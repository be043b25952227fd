/*
 * Maps each upstream item to a SingleSource and emits the Single results one at a time, in
 * upstream order, so at most one inner Single is subscribed at once. Upstream items wait in a
 * single-producer queue, and the subscriber's own AtomicInteger counter makes sure only one thread
 * runs the drain loop while other callers just bump the count. A state field moves from initial
 * (ready for the next item) to active (inner Single subscribed) to success (result waiting), then
 * back to initial once the result is emitted. Errors collect in a shared AtomicThrowable, and the
 * ErrorMode decides whether they end the stream at once, at the next item boundary, or only after
 * all items are handled.
 */
package app.core;

import io.reactivex.internal.fuseable.SimplePlainQueue;

import io.reactivex.internal.queue.SpscLinkedArrayQueue;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Function;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.util.AtomicThrowable;
import io.reactivex.internal.util.ErrorMode;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class FlatMapSingle<T, R> extends Observable<R> {

    final Observable<T> source;

    final Function<? super T, ? extends SingleSource<? extends R>> mapper;

    final ErrorMode errorMode;

    final int prefetch;

    public FlatMapSingle(Observable<T> source, Function<? super T, ? extends SingleSource<? extends R>> mapper, ErrorMode errorMode, int prefetch) {
        this.source = source;
        this.mapper = mapper;
        this.errorMode = errorMode;
        this.prefetch = prefetch;
    }

    @Override
    protected void subscribeActual(Observer<? super R> s) {
        // The source goes to ScalarHelper first; only when it returns false is a full
        // FlatMapSingleSubscriber attached to the source.
        if (!ScalarHelper.tryScalarSubscribe(source, mapper, s)) {
            source.subscribe(new FlatMapSingleSubscriber<>(s, mapper, prefetch, errorMode));
        }
    }

    /**
     * The AtomicInteger value is the drain work-in-progress count: nonzero means a thread is
     * inside drain, and each extra increment asks that thread to loop again.
     */
    static final class FlatMapSingleSubscriber<T, R> extends AtomicInteger
            implements Observer<T>, Disposable {

        private static final long serialVersionUID = -9140123220065488293L;
        final Observer<? super R> downstream;

        final Function<? super T, ? extends SingleSource<? extends R>> mapper;

        /**
         * One observer is reused for every inner Single; its Disposable slot is replaced each time
         * a new Single subscribes.
         */
        final InnerObserver<R> inner;

        /**
         * Holds upstream items not yet mapped; prefetch only sizes the queue's linked chunks and
         * does not cap how many items it holds.
         */
        final SimplePlainQueue<T> queue;

        final AtomicThrowable errors;

        final ErrorMode errorMode;

        volatile boolean done;
        volatile boolean cancelled;

        Disposable upstream;

        /**
         * Written by the inner callbacks and read by drain; because it is volatile, an item stored
         * before STATE_SUCCESS is written is visible to the draining thread.
         */
        volatile int state;
        static final int STATE_INITIAL = 0;
        static final int STATE_ACTIVE = 1;
        static final int STATE_SUCCESS = 2;

        /**
         * Result waiting to be emitted; meaningful only while state is STATE_SUCCESS, and nulled
         * as soon as it is handed downstream.
         */
        R item;

        FlatMapSingleSubscriber(Observer<? super R> downstream, Function<? super T, ? extends SingleSource<? extends R>> mapper, int prefetch, ErrorMode errorMode) {
            this.downstream = downstream;
            this.mapper = mapper;
            this.errorMode = errorMode;
            this.errors = new AtomicThrowable();
            this.inner = new InnerObserver<>(this);
            this.queue = new SpscLinkedArrayQueue<T>(prefetch);
        }

        @Override
        public void onSubscribe(Disposable d) {
            // validate refuses a second Disposable once upstream is set, so downstream receives
            // onSubscribe only once.
            if (DisposableHelper.validate(upstream, d)) {
                this.upstream = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onComplete() {
            done = true;
            drain();
        }

        @Override
        public void onError(Throwable t) {
            // addThrowable fails after errors has been terminated, so a late error goes to
            // RxJavaPlugins instead of being dropped.
            if (errors.addThrowable(t)) {
                // Only IMMEDIATE drops the running inner Single; in the other modes it may still
                // succeed and have its result emitted before the error.
                if (errorMode == ErrorMode.IMMEDIATE) {
                    inner.cancel();
                }
                done = true;
                drain();
            } else {
                RxJavaPlugins.onError(t);
            }
        }

        @Override
        public void onNext(T t) {
            // Items are only queued here; mapping happens in drain, so an item arriving while an
            // inner Single is active waits its turn.
            queue.offer(t);
            drain();
        }

        @Override
        public void dispose() {
            cancelled = true;
            this.upstream.dispose();
            inner.cancel();
            // If no drain is running, this thread clears the queue and item itself; otherwise the
            // running drain sees cancelled and clears them. Either way the counter stays nonzero,
            // so later drain calls return at once.
            if (getAndIncrement() == 0) {
                queue.clear();
                item = null;
            }
        }

        @Override
        public boolean isDisposed() {
            return cancelled;
        }

        void innerSuccess(R item) {
            // The item is written before the volatile state write, so drain, which reads state
            // first, also sees the item.
            this.item = item;
            this.state = STATE_SUCCESS;
            drain();
        }

        void innerError(Throwable ex) {
            if (errors.addThrowable(ex)) {
                // Outside END the upstream is disposed so no new items arrive. Resetting state to
                // initial lets drain report the error (IMMEDIATE, BOUNDARY) or move on to the next
                // queued item (END).
                if (errorMode != ErrorMode.END) {
                    upstream.dispose();
                }
                this.state = STATE_INITIAL;
                drain();
            } else {
                RxJavaPlugins.onError(ex);
            }
        }

        void drain() {
            // Only the caller that moves the counter from zero enters the loop; missed counts the
            // calls made meanwhile, and the loop ends only when addAndGet brings the counter back
            // to zero.
            if (getAndIncrement() != 0) {
                return;
            }

            final Observer<? super R> downstream = this.downstream;
            final ErrorMode errorMode = this.errorMode;
            final SimplePlainQueue<T> queue = this.queue;
            final AtomicThrowable errors = this.errors;

            int missed = 1;

            for (; ; ) {
                if (cancelled) {
                    queue.clear();
                    item = null;
                } else {
                    int state = this.state;

                    if (errors.get() != null) {
                        // BOUNDARY stops only when no inner Single is active or waiting, so a
                        // pending result is still emitted first; END skips this check and reports
                        // at completion.
                        if (errorMode == ErrorMode.IMMEDIATE ||
                                (errorMode == ErrorMode.BOUNDARY && state == STATE_INITIAL)) {
                            queue.clear();
                            item = null;
                            downstream.onError(errors.terminate());
                            return;
                        }
                    }

                    if (state == STATE_INITIAL) {
                        // done is read before polling, so an empty poll after done was true means
                        // no more items can arrive.
                        boolean d = done;
                        T v = queue.poll();
                        boolean empty = v == null;

                        if (d && empty) {
                            // terminate also closes errors to later additions, which then go to
                            // RxJavaPlugins.
                            Throwable ex = errors.terminate();
                            if (ex == null) {
                                downstream.onComplete();
                            } else {
                                downstream.onError(ex);
                            }
                            return;
                        }

                        if (!empty) {
                            SingleSource<? extends R> source;

                            try {
                                source = ObjectHelper.requireNonNull(mapper.apply(v), "The mapper returned a null SingleSource");
                            } catch (Throwable ex) {
                                // A mapper failure or null result ends the stream in every
                                // ErrorMode; the new error is merged with any already collected
                                // before it is sent downstream.
                                Exceptions.throwIfFatal(ex);
                                upstream.dispose();
                                queue.clear();
                                errors.addThrowable(ex);
                                downstream.onError(errors.terminate());
                                return;
                            }

                            // State becomes active before subscribing because the Single may
                            // succeed inside subscribe; its drain call then only bumps the
                            // counter, and this loop sees STATE_SUCCESS on its next pass. Setting
                            // the state after subscribing would overwrite that result.
                            this.state = STATE_ACTIVE;
                            source.subscribe(inner);
                        }
                    } else if (state == STATE_SUCCESS) {
                        R v = item;
                        item = null;

                        downstream.onNext(v);

                        this.state = STATE_INITIAL;
                        // continue skips the counter decrement, so the next queued item is mapped
                        // in the same pass.
                        continue;
                    }
                }

                missed = addAndGet(-missed);
                if (missed == 0) {
                    return;
                }
            }
        }

        /**
         * Relays the inner Single's signals to the parent; as an AtomicReference it holds the
         * current Single's Disposable so cancel can dispose it.
         */
        static final class InnerObserver<R> extends AtomicReference<Disposable>
                implements SingleObserver<R> {

            private static final long serialVersionUID = -3051469169682093892L;
            final FlatMapSingleSubscriber<?, R> parent;

            InnerObserver(FlatMapSingleSubscriber<?, R> parent) {
                this.parent = parent;
            }

            @Override
            public void onSubscribe(Disposable d) {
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

            void cancel() {
                DisposableHelper.dispose(this);
            }
        }
    }
}
