/*
 * Maps each upstream item to a Single, subscribes to all of them at once, and passes their results
 * downstream as they succeed, in completion order. The main observer holds the shared state: a
 * counter of unfinished sources, a lazily made queue, collected errors, and the set of inner
 * disposables. It also serves as a work-in-progress counter, so only one thread calls downstream
 * at a time. A success is emitted directly when no one else is emitting, and queued otherwise.
 * drainLoop ends the stream once the upstream and every inner Single have finished and the queue
 * is empty. When delayErrors is false, the first error disposes everything and is sent at once.
 * When it is true, errors are kept until the end.
 */
package app.core;

import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.internal.queue.SpscLinkedArrayQueue;

import io.reactivex.disposables.Disposable;

import io.reactivex.internal.util.AtomicThrowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class ObservableFlatMapSingle<T, R> extends AbstractObservable<T, R> {

    final boolean delayErrors;

    final Function<? super T, ? extends SingleSource<? extends R>> mapper;

    public ObservableFlatMapSingle(ObservableSource<T> source, Function<? super T, ? extends SingleSource<? extends R>> mapper, boolean delayError) {
        super(source);
        this.mapper = mapper;
        this.delayErrors = delayError;
    }

    @Override
    protected void subscribeActual(Observer<? super R> downstream) {
        // Each subscriber gets its own main observer, so no state is shared between subscriptions.
        source.subscribe(new FlatMapSingleMainObserver<T, R>(downstream, mapper, delayErrors));
    }

    /**
     * The inherited AtomicInteger counts pending drain requests; only the thread that raises it
     * from 0 may emit.
     */
    static final class FlatMapSingleMainObserver<T, R>
            extends AtomicInteger
            implements Observer<T>, Disposable {

        private static final long serialVersionUID = 8600231336733376951L;

        final CompositeDisposable disposables;

        final AtomicThrowable errors;

        final boolean delayErrors;

        final Observer<? super R> downstream;

        /**
         * Starts at 1 for the upstream itself, and each inner Single adds 1 until it succeeds or
         * fails; 0 means nothing can produce again.
         */
        final AtomicInteger pending;

        final Function<? super T, ? extends SingleSource<? extends R>> mapper;

        Disposable upstream;

        /**
         * Set by dispose and read by isDisposed and drainLoop, so it serves as the cancelled flag.
         */
        volatile boolean done;

        /**
         * Stays null until a success arrives while another thread is emitting.
         */
        final AtomicReference<SpscLinkedArrayQueue<R>> innerQueue;

        FlatMapSingleMainObserver(Observer<? super R> downstream,
                                  Function<? super T, ? extends SingleSource<? extends R>> mapper, boolean delayErrors) {
            this.downstream = downstream;
            this.mapper = mapper;
            this.delayErrors = delayErrors;
            this.disposables = new CompositeDisposable();
            this.errors = new AtomicThrowable();
            this.pending = new AtomicInteger(1);
            this.innerQueue = new AtomicReference<>();
        }

        @Override
        public void onSubscribe(Disposable d) {
            if (DisposableHelper.validate(upstream, d)) {
                upstream = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T t) {
            SingleSource<? extends R> next;

            try {
                next = ObjectHelper.requireNonNull(mapper.apply(t), "The mapper returned a null SingleSource");
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                // The upstream is disposed before the error is routed, so it sends no more items.
                upstream.dispose();
                onError(ex);
                return;
            }

            // The count is raised before subscribing, so a Single that succeeds synchronously
            // cannot bring pending to 0 while the upstream is still active.
            pending.getAndIncrement();

            InnerObserver inner = new InnerObserver();

            // After disposal the composite refuses new members, and the Single is never
            // subscribed.
            if (!done && disposables.add(inner)) {
                next.subscribe(inner);
            }
        }

        @Override
        public void onError(Throwable e) {
            // The upstream counts as finished on error too.
            pending.decrementAndGet();
            // Once the errors have been terminated, later errors cannot be added and go to the
            // global RxJava handler.
            if (errors.addThrowable(e)) {
                if (!delayErrors) {
                    disposables.dispose();
                }
                tryDrain();
            } else {
                RxJavaPlugins.onError(e);
            }
        }

        @Override
        public void onComplete() {
            pending.decrementAndGet();
            tryDrain();
        }

        @Override
        public void dispose() {
            done = true;
            upstream.dispose();
            disposables.dispose();
        }

        @Override
        public boolean isDisposed() {
            return done;
        }

        void innerSuccess(InnerObserver inner, R value) {
            disposables.delete(inner);
            // Fast path: winning the 0-to-1 swap gives this thread the right to emit, with no
            // queue needed.
            if (get() == 0 && compareAndSet(0, 1)) {
                downstream.onNext(value);

                // Example with two Singles after upstream completion: pending is 2, the first
                // success leaves 1 and keeps going, and the second leaves 0, finds no queue, and
                // completes.
                boolean isLast = pending.decrementAndGet() == 0;
                SpscLinkedArrayQueue<R> q = innerQueue.get();
                if (isLast && (q == null || q.isEmpty())) {
                    Throwable ex = errors.terminate();
                    if (ex != null) {
                        downstream.onError(ex);
                    } else {
                        downstream.onComplete();
                    }
                    return;
                }
                // If another thread asked for a drain while this one emitted, the counter is still
                // above 0 and the loop runs to deliver what it queued.
                if (decrementAndGet() == 0) {
                    return;
                }
                drainLoop();
                return;
            }

            SpscLinkedArrayQueue<R> queue = getOrCreateQueue();
            // The queue is single-producer, but Singles may succeed on different threads, so
            // offers are serialized on the queue.
            synchronized (queue) {
                queue.offer(value);
            }

            // Pending drops only after the offer, so a drain that sees 0 can trust that every
            // value is already in the queue.
            pending.decrementAndGet();
            // If a drain is running, the raised counter makes it loop again and pick up this
            // value.
            if (getAndIncrement() != 0) {
                return;
            }
            drainLoop();
        }

        /**
         * Creates the queue on first need; when two threads race, the compare-and-set loser loops
         * and returns the winner's queue.
         */
        SpscLinkedArrayQueue<R> getOrCreateQueue() {

            for (; ; ) {
                SpscLinkedArrayQueue<R> q = innerQueue.get();

                if (q != null) {
                    return q;
                }

                q = new SpscLinkedArrayQueue<>(Observable.bufferSize());

                if (innerQueue.compareAndSet(null, q)) {
                    return q;
                }
            }
        }

        void innerError(InnerObserver inner, Throwable e) {
            disposables.delete(inner);
            if (errors.addThrowable(e)) {
                if (!delayErrors) {
                    // Without delayErrors, one inner failure stops the upstream and every other
                    // inner Single.
                    upstream.dispose();
                    disposables.dispose();
                }
                // Pending drops after the error is recorded, so a drain seeing 0 also sees the
                // error.
                pending.decrementAndGet();
                tryDrain();
            } else {
                RxJavaPlugins.onError(e);
            }
        }

        void tryDrain() {
            // Only the caller that moves the counter from 0 drains; the others just record that
            // more work arrived.
            if (getAndIncrement() == 0) {
                drainLoop();
            }
        }

        void clearQueue() {
            SpscLinkedArrayQueue<R> q = innerQueue.get();
            if (q != null) {
                q.clear();
            }
        }

        void drainLoop() {
            Observer<? super R> a = downstream;

            AtomicInteger n = pending;
            AtomicReference<SpscLinkedArrayQueue<R>> qr = innerQueue;

            int missed = 1;

            for (; ; ) {

                for (; ; ) {
                    // After dispose the queued values are dropped and nothing more is sent.
                    if (done) {
                        clearQueue();
                        return;
                    }

                    if (!delayErrors) {
                        Throwable ex = errors.get();
                        if (ex != null) {
                            // terminate takes the error and marks the container as closed, so
                            // later errors go to the global handler.
                            ex = errors.terminate();
                            clearQueue();
                            a.onError(ex);
                            return;
                        }
                    }

                    // Pending is read before polling; because values are offered before pending
                    // drops, 0 followed by an empty poll means nothing more can come.
                    boolean isLast = n.get() == 0;

                    SpscLinkedArrayQueue<R> q = qr.get();
                    Object v = q != null ? q.poll() : null;

                    boolean empty = v == null;

                    if (isLast && empty) {

                        Throwable ex = errors.terminate();
                        if (ex != null) {
                            a.onError(ex);
                        } else {
                            a.onComplete();
                        }
                        return;
                    }

                    if (empty) {
                        break;
                    }

                    // The cast matches the queue's element type, since the poll result was held as
                    // Object.
                    a.onNext((R) v);
                }

                // Subtracts the requests this pass handled; any that arrived meanwhile leave a
                // positive count, and the loop runs again.
                missed = addAndGet(-missed);
                if (missed == 0) {
                    return;
                }
            }
        }

        /**
         * Holds its own Single's disposable as its reference value, so the composite in the main
         * observer can dispose it.
         */
        final class InnerObserver extends AtomicReference<Disposable> implements Disposable, SingleObserver<R> {

            private static final long serialVersionUID = -502562646270949838L;

            @Override
            public void onSubscribe(Disposable d) {
                // Stores the disposable once, through DisposableHelper, so a dispose that came
                // first disposes it right away.
                DisposableHelper.set(this, d);
            }

            @Override
            public void onSuccess(R value) {
                innerSuccess(this, value);
            }

            @Override
            public void onError(Throwable e) {
                innerError(this, e);
            }

            @Override
            public boolean isDisposed() {
                return DisposableHelper.isDisposed(get());
            }

            @Override
            public void dispose() {
                DisposableHelper.dispose(this);
            }
        }
    }

}
