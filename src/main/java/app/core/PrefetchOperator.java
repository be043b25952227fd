/*
 * Runs completable sources taken from a publisher one after another, finishing when the publisher
 * has ended and the last source has completed. PrefetchSubscriber buffers incoming sources in a
 * queue, either its own or the upstream's when fusion is granted. Its drain loop subscribes the
 * shared InnerSubscriber to the next source only after the previous one completes. Upstream demand
 * starts at prefetch and is topped up in batches as sources are started. The first error from
 * upstream, a source or polling ends the stream, and any later error goes to RxJavaPlugins.
 */
package app.core;

import org.reactivestreams.Publisher;
import io.reactivex.Flowable;
import io.reactivex.internal.queue.SpscLinkedArrayQueue;

import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.exceptions.MissingBackpressureException;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.internal.queue.SpscArrayQueue;

import io.reactivex.disposables.Disposable;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;
import io.reactivex.FlowableSubscriber;
import io.reactivex.internal.fuseable.QueueSubscription;
import io.reactivex.internal.fuseable.SimpleQueue;
import org.reactivestreams.Subscription;
import io.reactivex.internal.subscriptions.SubscriptionHelper;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class PrefetchOperator extends Completable {

    final Publisher<? extends CompletableSource> source;

    /**
     * Number of sources requested up front; Integer.MAX_VALUE means unbounded, so Long.MAX_VALUE
     * is requested and a growable linked queue is used.
     */
    final int prefetch;

    public PrefetchOperator(Publisher<? extends CompletableSource> source, int prefetch) {
        this.source = source;
        this.prefetch = prefetch;
    }

    @Override
    public void subscribeActual(CompletableObserver s) {
        source.subscribe(new PrefetchSubscriber(s, prefetch));
    }

    /**
     * The inherited AtomicInteger counts pending drain calls, so only one thread runs the drain
     * loop at a time.
     */
    static final class PrefetchSubscriber extends AtomicInteger
    implements Disposable, FlowableSubscriber {

        private static final long serialVersionUID = 9032184911934499404L;

        final CompletableObserver actual;

        final InnerSubscriber inner;

        final int prefetch;
        /**
         * Batch size for new requests, prefetch minus a quarter: 16 gives 12, 4 gives 3, 1 gives
         * 1.
         */
        final int limit;

        SimpleQueue<CompletableSource> queue;

        Subscription s;
        /**
         * Zero when this subscriber fills its own queue in enqueue; nonzero when the queue is the
         * upstream subscription itself.
         */
        int sourceMode;

        /**
         * Set once upstream has finished; drain completes downstream only when this is true and a
         * poll then finds nothing.
         */
        volatile boolean done;

        /**
         * True while one inner source runs; the drain loop starts nothing new until innerComplete
         * clears it, which keeps sources strictly sequential.
         */
        volatile boolean emitting;

        /**
         * Ensures downstream sees at most one terminal signal; whoever loses the compareAndSet
         * routes its error to RxJavaPlugins instead.
         */
        final AtomicBoolean terminated;

        /**
         * Sources started since the last request; only replenish, called from the single drain
         * loop, touches it.
         */
        int consumed;

        @Override
        public void onNext(Object o) {
            // In fused modes the item is never offered, because enqueue skips the offer when
            // sourceMode is nonzero, so the call only triggers a drain.
            enqueue((CompletableSource) o);
        }

        PrefetchSubscriber(CompletableObserver actual, int prefetch) {
            this.actual = actual;
            this.prefetch = prefetch;
            this.inner = new InnerSubscriber(this);
            this.terminated = new AtomicBoolean();
            this.limit = prefetch - (prefetch >> 2);
        }

        @Override
        public void onSubscribe(Subscription s) {
            if (SubscriptionHelper.validate(this.s, s)) {
                this.s = s;
                // Demand is capped by prefetch, and the unbounded case maps to Long.MAX_VALUE
                // rather than a finite int.
                long r = prefetch == Integer.MAX_VALUE ? Long.MAX_VALUE : prefetch;
                if (s instanceof QueueSubscription) {
                    @SuppressWarnings("unchecked")
                    QueueSubscription<CompletableSource> qs = (QueueSubscription<CompletableSource>)s;
                    // fusion modes: 3 = any, 1 = sync, 2 = async
                    int m = qs.requestFusion(3);
                    if (m == 1) {
                        sourceMode = m;
                        queue = qs;
                        // Sync fusion: the queue already holds everything, so done is set and
                        // draining starts with no request; a null poll then means the end.
                        done = true;

                        actual.onSubscribe(this);
                        drain();
                        return;
                    }
                    if (m == 2) {
                        sourceMode = m;
                        queue = qs;

                        actual.onSubscribe(this);

                        // Async fusion still needs demand; items arrive in the fused queue and
                        // onNext only signals that a drain is due.
                        s.request(r);

                        return;
                    }
                }

                if (prefetch == Integer.MAX_VALUE) {
                    queue = new SpscLinkedArrayQueue<>(Flowable.bufferSize());
                } else {
                    queue = new SpscArrayQueue<>(prefetch);
                }

                actual.onSubscribe(this);

                s.request(r);
            }
        }

        public void enqueue(CompletableSource cs) {
            // A failed offer means upstream sent more than was requested, which is reported as
            // MissingBackpressureException.
            if (sourceMode != 0 || queue.offer(cs)) {
                drain();
            } else {
                onError(new MissingBackpressureException());
            }
        }

        @Override
        public void onError(Throwable t) {
            if (terminated.compareAndSet(false, true)) {
                // Upstream itself failed, so only the running inner source needs stopping.
                DisposableHelper.dispose(inner);
                actual.onError(t);
            } else {
                RxJavaPlugins.onError(t);
            }
        }

        @Override
        public void onComplete() {
            done = true;
            drain();
        }

        @Override
        public void dispose() {
            s.cancel();
            DisposableHelper.dispose(inner);
        }

        @Override
        public boolean isDisposed() {
            // Disposal is tracked only through inner; once disposed, DisposableHelper also
            // disposes any later inner subscription and drain stops at its next pass.
            return DisposableHelper.isDisposed(inner.get());
        }

        void drain() {
            // Only the caller that lifts the counter from zero runs the loop; the others just
            // raise it so the running loop makes another pass.
            if (getAndIncrement() != 0) {
                return;
            }
            do {
                if (isDisposed()) {
                    return;
                }
                if (!emitting) {
                    // done is read before polling, so an empty poll after it is final; reading it
                    // afterwards could miss a source offered in between and complete too early.
                    boolean d = done;
                    CompletableSource cs;
                    try {
                        cs = queue.poll();
                    } catch (Throwable e) {
                        Exceptions.throwIfFatal(e);
                        // Non-fatal poll failures cancel upstream and fail downstream once.
                        fail(e);
                        return;
                    }

                    boolean empty = cs == null;

                    if (d && empty) {
                        if (terminated.compareAndSet(false, true)) {
                            actual.onComplete();
                        }
                        return;
                    }
                    if (!empty) {
                        emitting = true;

                        // Its completion calls innerComplete, which clears emitting and drains
                        // again to start the next queued source.
                        cs.subscribe(inner);

                        replenish();
                    }
                }
            } while (decrementAndGet() != 0);
        }

        void replenish() {
            // sync-fused sources need no further requests
            if (sourceMode != 1) {
                // With prefetch 4 and limit 3, the third started source resets the count and
                // requests 3 more, so four stay requested or queued.
                int c = consumed + 1;
                if (c == limit) {
                    consumed = 0;
                    s.request(c);
                } else {
                    consumed = c;
                }
            }
        }

        /**
         * Serves inner errors and poll failures; unlike onError it cancels upstream, because
         * upstream is still live here.
         */
        void fail(Throwable e) {
            if (terminated.compareAndSet(false, true)) {
                s.cancel();
                actual.onError(e);
            } else {
                RxJavaPlugins.onError(e);
            }
        }

        void innerComplete() {
            // Cleared before draining so the loop may start the next source.
            emitting = false;
            drain();
        }

        /**
         * One observer reused for every inner source; as an AtomicReference it holds the current
         * source's disposable.
         */
        static final class InnerSubscriber extends AtomicReference<Disposable>
        implements CompletableObserver {

            private static final long serialVersionUID = -5454794857847146511L;

            final PrefetchSubscriber parent;

            InnerSubscriber(PrefetchSubscriber parent) {
                this.parent = parent;
            }

            @Override
            public void onSubscribe(Disposable d) {
                // replace swaps in the new source's disposable without disposing the finished one;
                // if this reference is already disposed, the new one is disposed instead.
                DisposableHelper.replace(this, d);
            }

            @Override
            public void onError(Throwable e) {
                parent.fail(e);
            }

            @Override
            public void onComplete() {
                parent.innerComplete();
            }

        }
    }

}
