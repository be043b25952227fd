/*
 * Maps each item of an Observable to a CompletableSource and runs those sources one at a time, in
 * upstream order, completing once the upstream and the last inner source have finished.
 * subscribeActual first offers the source to ScalarHelper and only otherwise subscribes a
 * ConcatMapMainObserver. That observer buffers items in a queue, either its own or a fused
 * upstream queue, and a drain loop guarded by its AtomicInteger counter polls the next item only
 * when no inner source is active. The single inner observer reports completion or error back,
 * which frees the slot and drains again. errorMode decides whether an error ends everything at
 * once or is held back.
 */
package app.core;

import io.reactivex.internal.fuseable.QueueDisposable;
import io.reactivex.internal.queue.SpscLinkedArrayQueue;

import io.reactivex.Completable;

import io.reactivex.Observable;

import io.reactivex.internal.util.AtomicThrowable;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.util.ExceptionHelper;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.Observer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.internal.fuseable.SimpleQueue;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class ConcatMapCompletable<T> extends Completable {

    /**
     * IMMEDIATE emits an error as soon as it arrives; BOUNDARY emits it when no inner source is
     * running; any other mode holds errors until the upstream is done and the queue is empty.
     */
    final LoadTiming errorMode;

    /**
     * Used as the chunk capacity of the observer's own SpscLinkedArrayQueue when the upstream
     * cannot be fused.
     */
    final int prefetch;

    final Observable<T> source;

    final Function<? super T, ? extends CompletableSource> mapper;

    public ConcatMapCompletable(Observable<T> source, Function<? super T, ? extends CompletableSource> mapper, LoadTiming errorMode, int prefetch) {
        this.source = source;
        this.mapper = mapper;
        this.errorMode = errorMode;
        this.prefetch = prefetch;
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        // When ScalarHelper reports that it handled the subscription, no main observer is created.
        if (!ScalarHelper.tryScalarSubscribe(source, mapper, observer)) {
            source.subscribe(new ConcatMapMainObserver<T>(observer, mapper, errorMode, prefetch));
        }
    }

    /**
     * The inherited AtomicInteger value is the drain work counter: only the caller that raises it
     * from 0 runs the loop, and a caller that raises it without ever lowering it blocks all later
     * drains.
     */
    static final class ConcatMapMainObserver<T> extends AtomicInteger implements Observer<T>, Disposable {

        final CompletableObserver downstream;

        final Function<? super T, ? extends CompletableSource> mapper;

        final LoadTiming errorMode;

        final AtomicThrowable errors;

        final ConcatMapInnerObserver innerObserver;

        final int prefetch;

        private static final long serialVersionUID = 3610901111000061034L;

        SimpleQueue<T> queue;

        Disposable upstream;

        /**
         * Set when the upstream finished or, in synchronous fusion, right away because the fused
         * queue already holds every item.
         */
        volatile boolean done;

        /**
         * Set by dispose and by every terminal path; the drain loop clears the queue and exits
         * when it sees it.
         */
        volatile boolean cancelled;

        /**
         * True from the moment an inner source is subscribed until it completes or errors in a
         * delayed mode; while true, no further item is polled.
         */
        volatile boolean active;

        ConcatMapMainObserver(CompletableObserver actual, Function<? super T, ? extends CompletableSource> mapper, LoadTiming errorMode, int prefetch) {
            this.downstream = actual;
            this.mapper = mapper;
            this.errorMode = errorMode;
            this.prefetch = prefetch;
            this.errors = new AtomicThrowable();
            this.innerObserver = new ConcatMapInnerObserver(this);
        }

        @Override
        public void onSubscribe(Disposable d) {
            if (DisposableHelper.validate(upstream, d)) {
                upstream = d;
                if (d instanceof QueueDisposable) {
                    @SuppressWarnings("unchecked")
                    QueueDisposable<T> qd = (QueueDisposable<T>)d;

                    // Mode 3 asks for either synchronous (1) or asynchronous (2) fusion; any other
                    // answer falls through to a private queue.
                    int m = qd.requestFusion(3);
                    // In synchronous fusion the upstream will not call onNext, so the items are
                    // drained now and done is set up front.
                    if (m == 1) {
                        queue = qd;
                        done = true;

                        downstream.onSubscribe(this);

                        drain();
                        return;
                    }
                    // In asynchronous fusion the upstream fills its own queue and calls onNext
                    // only to signal that data is ready.
                    if (m == 2) {
                        queue = qd;

                        downstream.onSubscribe(this);

                        return;
                    }
                }

                queue = new SpscLinkedArrayQueue<T>(prefetch);

                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T value) {
            // A null value is the fusion signal described above, so only real values are offered;
            // drain runs in both cases.
            if (value != null) {
                queue.offer(value);
            }
            drain();
        }

        @Override
        public void onError(Throwable e) {
            // addThrowable fails once the error holder was terminated by an earlier terminal
            // event, so a late error goes to RxJavaPlugins instead.
            if (errors.addThrowable(e)) {
                if (errorMode == LoadTiming.IMMEDIATE) {
                    cancelled = true;
                    innerObserver.disposeInner();

                    Throwable ex = errors.terminate();
                    // TERMINATED means another path already delivered the terminal signal, so
                    // downstream is not signalled twice.
                    if (ex != ExceptionHelper.TERMINATED) {
                        downstream.onError(ex);
                    }
                    // If no drain is running, this claims the counter and clears the queue; the
                    // counter is never lowered, so any later drain returns at once.
                    if (getAndIncrement() == 0) {
                        queue.clear();
                    }
                } else {
                    // In a delayed mode the error is kept and the drain loop reports it at a
                    // boundary or at the end.
                    done = true;
                    drain();
                }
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
        public void dispose() {
            cancelled = true;
            upstream.dispose();
            innerObserver.disposeInner();

            // Same counter claim as in onError, so the queue is cleared exactly by whoever holds
            // the counter.
            if (getAndIncrement() == 0) {
                queue.clear();
            }
        }

        @Override
        public boolean isDisposed() {
            return cancelled;
        }

        /**
         * Mirrors onError for an inner failure, except that the upstream is disposed here because
         * the inner source has already ended.
         */
        void innerError(Throwable e) {
            if (errors.addThrowable(e)) {
                if (errorMode == LoadTiming.IMMEDIATE) {
                    cancelled = true;
                    upstream.dispose();

                    Throwable ex = errors.terminate();
                    if (ex != ExceptionHelper.TERMINATED) {
                        downstream.onError(ex);
                    }
                    if (getAndIncrement() == 0) {
                        queue.clear();
                    }
                } else {
                    // Freeing the slot lets the drain loop either report the held error (BOUNDARY)
                    // or move to the next item.
                    active = false;
                    drain();
                }
            } else {
                RxJavaPlugins.onError(e);
            }
        }

        void innerComplete() {
            active = false;
            drain();
        }

        void drain() {
            // Example: a call that moves the counter from 0 to 1 runs the loop; calls arriving
            // meanwhile raise it to 2 or more and return, and the loop repeats until
            // decrementAndGet reaches 0, so no signal is lost.
            if (getAndIncrement() != 0) {
                return;
            }

            final SimpleQueue<T> queue = this.queue;
            final CompletableObserver downstream = this.downstream;
            final AtomicThrowable errors = this.errors;
            final LoadTiming errorMode = this.errorMode;

            for (;;) {

                if (cancelled) {
                    queue.clear();
                    return;
                }

                if (!active) {

                    if (errorMode == LoadTiming.BOUNDARY) {
                        if (errors.get() != null) {
                            cancelled = true;
                            queue.clear();

                            Throwable ex = errors.terminate();

                            downstream.onError(ex);
                            return;
                        }
                    }

                    // done is read before polling: if it were read after, an item offered and done
                    // set between the two reads could be skipped and the stream completed early.
                    boolean d = done;

                    T t;

                    try {
                        // A fused upstream queue can throw from poll, which is handled like a
                        // mapper failure.
                        t = queue.poll();
                    } catch (Throwable ex) {
                        Exceptions.throwIfFatal(ex);
                        cancelled = true;
                        queue.clear();
                        upstream.dispose();
                        errors.addThrowable(ex);
                        ex = errors.terminate();

                        downstream.onError(ex);
                        return;
                    }

                    boolean empty = t == null;

                    // Upstream finished with nothing left: any error held in a delayed mode is
                    // emitted now, otherwise downstream completes.
                    if (d && empty) {
                        cancelled = true;

                        Throwable ex = errors.terminate();
                        if (ex != null) {
                            downstream.onError(ex);
                        } else {
                            downstream.onComplete();
                        }
                        return;
                    }

                    if (!empty) {
                        CompletableSource cs;

                        try {
                            cs = ObjectHelper.requireNonNull(mapper.apply(t), "The mapper returned a null CompletableSource");
                        } catch (Throwable ex) {
                            Exceptions.throwIfFatal(ex);
                            cancelled = true;
                            queue.clear();
                            upstream.dispose();
                            errors.addThrowable(ex);
                            ex = errors.terminate();

                            downstream.onError(ex);
                            return;
                        }

                        // active is set before subscribing because the inner source may complete
                        // synchronously, calling innerComplete and drain, which then only bumps
                        // the counter so this loop runs again.
                        active = true;
                        cs.subscribe(innerObserver);
                    }
                }

                if (decrementAndGet() == 0) {
                    break;
                }
            }
        }

        /**
         * A single instance is reused for every inner source; the AtomicReference holds the
         * current inner Disposable.
         */
        static final class ConcatMapInnerObserver extends AtomicReference<Disposable> implements CompletableObserver {

            private static final long serialVersionUID = 5638352172918776687L;

            final  ConcatMapMainObserver<?> parent;

            ConcatMapInnerObserver(ConcatMapMainObserver<?> parent) {
                this.parent = parent;
            }

            @Override
            public void onSubscribe(Disposable d) {
                // DisposableHelper.set disposes the previous inner Disposable and, if disposeInner
                // already ran, disposes the new one immediately.
                DisposableHelper.set(this, d);
            }

            @Override
            public void onError(Throwable e) {
                parent.innerError(e);
            }

            @Override
            public void onComplete() {
                parent.innerComplete();
            }

            void disposeInner() {
                DisposableHelper.dispose(this);
            }
        }
    }
}
