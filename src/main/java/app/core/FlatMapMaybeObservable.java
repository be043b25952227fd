/*
 * Maps each upstream item to a MaybeSource and subscribes to these sources strictly one at a time,
 * in arrival order, emitting each success value and skipping sources that complete empty. Items
 * that arrive while a source is running wait in a queue. Every signal, whether from upstream or
 * from the inner observer, funnels into drain, which a work counter confines to one thread at a
 * time. ErrorMode decides whether an error ends the stream at once, after the running source, or
 * after everything has finished.
 */
package app.core;

import io.reactivex.internal.fuseable.SimplePlainQueue;

import io.reactivex.internal.queue.SpscLinkedArrayQueue;

import io.reactivex.MaybeObserver;
import io.reactivex.MaybeSource;
import io.reactivex.Observable;
import io.reactivex.Observer;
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

public final class FlatMapMaybeObservable<T, R> extends Observable<R> {

    /**
     * IMMEDIATE stops at once, BOUNDARY after the running source ends, and END only after upstream
     * and every source have finished.
     */
    final ErrorMode errorMode;

    final Observable<T> source;

    /**
     * Chunk size of the queue's linked arrays, not a limit on how many items can wait.
     */
    final int prefetch;

    final Function<? super T, ? extends MaybeSource<? extends R>> mapper;

    public FlatMapMaybeObservable(Observable<T> source, Function<? super T, ? extends MaybeSource<? extends R>> mapper, ErrorMode errorMode, int prefetch) {
        this.source = source;
        this.mapper = mapper;
        this.errorMode = errorMode;
        this.prefetch = prefetch;
    }

    @Override
    protected void subscribeActual(Observer<? super R> o) {
        // A subscriber is created only when ScalarHelper reports that it did not handle the
        // subscription.
        if (!ScalarHelper.tryScalarSubscribe(source, mapper, o)) {
            source.subscribe(new FlatMapMaybeSubscriber<T, R>(o, mapper, prefetch, errorMode));
        }
    }

    /**
     * The inherited int counts pending drain requests; only the caller that moves it from zero
     * runs the loop.
     */
    static final class FlatMapMaybeSubscriber<T, R>
            extends AtomicInteger
            implements Observer<T>, Disposable {

        private static final long serialVersionUID = -9140123220065488293L;

        final Observer<? super R> downstream;

        final Function<? super T, ? extends MaybeSource<? extends R>> mapper;

        /**
         * onNext is the only producer and drain the only consumer, matching the single-producer
         * single-consumer queue.
         */
        final SimplePlainQueue<T> queue;

        final AtomicThrowable errors;

        final ErrorMode errorMode;

        /**
         * One inner observer is reused for every source, which works because at most one source is
         * subscribed at a time.
         */
        final FlatMapInnerObserver<R> inner;

        /**
         * NONE means ready for the next item, ACTIVE means a source is running, and SUCCESS means
         * item holds a value waiting to be emitted.
         */
        volatile int state;

        static final int STATE_NONE = 0;

        static final int STATE_ACTIVE = 1;

        static final int STATE_SUCCESS = 2;

        Disposable upstream;

        /**
         * Written before the volatile state write in innerSuccess and read after drain reads
         * state, so that write publishes the value.
         */
        R item;

        volatile boolean done;

        volatile boolean cancelled;

        FlatMapMaybeSubscriber(Observer<? super R> downstream, Function<? super T, ? extends MaybeSource<? extends R>> mapper,
                               int prefetch, ErrorMode errorMode) {
            this.downstream = downstream;
            this.mapper = mapper;
            this.errorMode = errorMode;
            this.errors = new AtomicThrowable();
            this.inner = new FlatMapInnerObserver<R>(this);
            this.queue = new SpscLinkedArrayQueue<T>(prefetch);
        }

        @Override
        public void onSubscribe(Disposable d) {
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;

                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T t) {
            queue.offer(t);
            drain();
        }

        @Override
        public void onError(Throwable t) {
            if (errors.addThrowable(t)) {
                // Only IMMEDIATE cuts off the running source; the other modes let it finish first.
                if (errorMode == ErrorMode.IMMEDIATE) {
                    inner.dispose();
                }
                done = true;
                drain();
            } else {
                // The error container was already terminated, so the error goes to the global
                // handler.
                RxJavaPlugins.onError(t);
            }
        }

        @Override
        public void onComplete() {
            done = true;
            drain();
        }

        @Override
        public boolean isDisposed() {
            return cancelled;
        }

        @Override
        public void dispose() {
            cancelled = true;
            upstream.dispose();
            inner.dispose();

            // A zero counter means no drain is running, so the queue is cleared here. The counter
            // is never brought back down, so later drain calls return at once; otherwise the
            // running loop sees cancelled and clears the queue itself.
            if (getAndIncrement() == 0) {
                queue.clear();
                item = null;
            }
        }

        void innerSuccess(R item) {
            this.item = item;
            this.state = STATE_SUCCESS;
            drain();
        }

        /**
         * An empty Maybe emits nothing and frees the slot for the next queued item.
         */
        void innerComplete() {
            this.state = STATE_NONE;
            drain();
        }

        void innerError(Throwable ex) {
            if (errors.addThrowable(ex)) {
                // IMMEDIATE and BOUNDARY stop further upstream items; END keeps consuming them.
                if (errorMode != ErrorMode.END) {
                    upstream.dispose();
                }
                this.state = STATE_NONE;
                drain();
            } else {
                RxJavaPlugins.onError(ex);
            }
        }

        void drain() {
            if (getAndIncrement() != 0) {
                return;
            }

            final Observer<? super R> actual = downstream;
            final ErrorMode errorMode = this.errorMode;
            final SimplePlainQueue<T> queue = this.queue;
            final AtomicThrowable errors = this.errors;

            // Each pass subtracts the requests it covered, and the loop repeats if more arrived
            // during the pass.
            int missed = 1;

            for (;;) {

                for (;;) {
                    if (cancelled) {
                        queue.clear();
                        item = null;
                        break;
                    }

                    int state = this.state;

                    if (errors.get() != null) {
                        // Under BOUNDARY with a value pending, the state is SUCCESS, so that value
                        // is emitted first and the error follows on the next pass.
                        if (errorMode == ErrorMode.IMMEDIATE
                                || (errorMode == ErrorMode.BOUNDARY && state == STATE_NONE)) {
                            queue.clear();
                            item = null;
                            Throwable ex = errors.terminate();
                            actual.onError(ex);
                            return;
                        }
                    }

                    if (state == STATE_NONE) {
                        // done is read before polling, so a true done with an empty poll means no
                        // item can still be arriving.
                        boolean d = done;
                        T v = queue.poll();
                        boolean empty = v == null;

                        if (d && empty) {
                            // Under END, errors held until now are reported here instead of
                            // completion.
                            Throwable ex = errors.terminate();
                            if (ex != null) {
                                actual.onError(ex);
                            } else {
                                actual.onComplete();
                            }
                            return;
                        }

                        if (!empty) {
                            MaybeSource<? extends R> ms;

                            try {
                                ms = ObjectHelper.requireNonNull(mapper.apply(v), "The mapper returned a null MaybeSource");
                            } catch (Throwable ex) {
                                Exceptions.throwIfFatal(ex);
                                // A failing or null-returning mapper cancels upstream and reports
                                // its error with any errors already collected.
                                upstream.dispose();
                                queue.clear();
                                errors.addThrowable(ex);
                                actual.onError(errors.terminate());
                                return;
                            }

                            // Set before subscribing, because the source may succeed
                            // synchronously; setting it afterwards would overwrite SUCCESS and
                            // lose the value.
                            this.state = STATE_ACTIVE;

                            ms.subscribe(inner);

                            // Leaves the inner loop so the missed count is settled; a synchronous
                            // success has raised that count and forces another pass.
                            break;
                        }
                    } else if (state == STATE_SUCCESS) {
                        R v = item;
                        item = null;

                        actual.onNext(v);

                        this.state = STATE_NONE;

                        // Loops again to poll the next queued item in the same pass.
                        continue;
                    }

                    // Reached while a source is ACTIVE or when nothing is queued; its signal
                    // triggers a new drain.
                    break;
                }

                missed = addAndGet(-missed);
                if (missed == 0) {
                    break;
                }
            }
        }

        static final class FlatMapInnerObserver<R>
                extends AtomicReference<Disposable>
                implements MaybeObserver<R> {

            private static final long serialVersionUID = -3051469169682093892L;

            final FlatMapMaybeSubscriber<?, R> parent;

            FlatMapInnerObserver(FlatMapMaybeSubscriber<?, R> parent) {
                this.parent = parent;
            }

            @Override
            public void onSubscribe(Disposable d) {
                // replace installs each new source's Disposable without disposing the finished
                // previous one, and disposes the new one if this observer was already disposed.
                DisposableHelper.replace(this, d);
            }

            @Override
            public void onSuccess(R item) {
                parent.innerSuccess(item);
            }

            @Override
            public void onError(Throwable t) {
                parent.innerError(t);
            }

            @Override
            public void onComplete() {
                parent.innerComplete();
            }

            void dispose() {
                DisposableHelper.dispose(this);
            }
        }
    }
}
