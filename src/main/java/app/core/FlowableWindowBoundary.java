/*
 * Splits the source stream into consecutive windows, each emitted downstream as a
 * UnicastProcessor. Whenever a boundary publisher emits, the current window closes and the next
 * one opens. A fresh boundary publisher comes from the factory for every window, and only its
 * first signal counts. Upstream items, boundary signals and terminal events all funnel into one
 * queue, drained by one thread at a time, with a marker object standing for "switch window".
 * Upstream is requested without limit. It is cancelled when the downstream and every open window
 * have let go, when a boundary errors or completes, or when a window cannot be delivered for lack
 * of requests.
 */
package app.core;

import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.exceptions.MissingBackpressureException;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.queue.MpscLinkedQueue;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.internal.util.AtomicThrowable;
import io.reactivex.internal.util.BackpressureHelper;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.processors.UnicastProcessor;
import io.reactivex.subscribers.DisposableSubscriber;
import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public final class FlowableWindowBoundary<T, B> extends AbstractFlowable<T, Flowable<T>> {
    final Callable<? extends Publisher<B>> boundaryFactory;
    final int bufferSize;

    public FlowableWindowBoundary(Flowable<T> source,
                                  Callable<? extends Publisher<B>> boundaryFactory, int bufferSize) {
        super(source);
        this.boundaryFactory = boundaryFactory;
        this.bufferSize = bufferSize;
    }

    @Override
    protected void subscribeActual(Subscriber<? super Flowable<T>> s) {
        // All work happens in the main subscriber, which subscribes to the source and hands itself
        // to the downstream as its Subscription.
        WindowMainSubscriber<T, B> parent = new WindowMainSubscriber<T, B>(s,
                bufferSize, boundaryFactory);

        source.subscribe(parent);
    }

    /**
     * Listens to one boundary publisher for the main subscriber. The done flag makes it react to
     * at most one signal, so each boundary closes at most one window.
     */
    static final class WindowBoundarySubscriber<T, B> extends DisposableSubscriber<B> {

        final WindowMainSubscriber<T, B> parent;

        boolean done;

        WindowBoundarySubscriber(WindowMainSubscriber<T, B> parent) {
            this.parent = parent;
        }

        @Override
        public void onNext(B t) {
            if (done) {
                return;
            }
            // Set before disposing so that a further synchronous onNext is ignored. Disposing
            // cancels the boundary source because only its first item is needed.
            done = true;
            dispose();
            parent.boundaryNext(this);
        }

        @Override
        public void onError(Throwable t) {
            // A second terminal signal cannot be delivered downstream, so it goes to the global
            // RxJava error handler.
            if (done) {
                RxJavaPlugins.onError(t);
                return;
            }
            done = true;
            parent.boundaryError(t);
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            done = true;
            parent.boundaryComplete();
        }

    }

    /**
     * Acts as the downstream Subscription and as each window's termination callback. Its own
     * AtomicInteger value is the drain counter, which admits one draining thread at a time.
     */
    static final class WindowMainSubscriber<T, B>
            extends AtomicInteger
            implements Subscription, FlowableSubscriber<T>, Runnable {

        private static final long serialVersionUID = 2233020065421370272L;
        final Subscriber<? super Flowable<T>> downstream;
        /**
         * Counts the parties holding the upstream: 1 for the downstream plus 1 for each created
         * window. cancel and run each take one away, and whichever brings the count to zero
         * cancels upstream. For example, if the downstream cancels while two windows are open, the
         * count goes from 3 to 2, and the windows' later ends bring it to 0.
         */
        final AtomicInteger wip;
        final MpscLinkedQueue<Object> queue;
        final AtomicThrowable errors;
        final AtomicLong requested;
        final AtomicBoolean cancelled;
        /**
         * Holds the active boundary subscriber. null means none is attached and drain may install
         * one; BOUNDARY_DISPOSED means boundaries are closed for good.
         */
        final AtomicReference<WindowBoundarySubscriber<T, B>> boundarySubscriber;
        final int size;

        final Callable<? extends Publisher<B>> boundarySupplier;

        /**
         * A sentinel with no parent that is never subscribed; it marks that no further boundary
         * may be attached.
         */
        static final WindowBoundarySubscriber<Object, Object> BOUNDARY_DISPOSED
                = new WindowBoundarySubscriber<Object, Object>(null);

        UnicastProcessor<T> currentWindow;

        Subscription upstream;

        volatile boolean done;

        /**
         * Queued in place of an item to close the current window and open the next one.
         */
        static final Object WINDOW_MARKER = new Object();

        /**
         * Counts the windows emitted so far. It is read and written only inside drain and compared
         * with requested.
         */
        long emitted;

        WindowMainSubscriber(Subscriber<? super Flowable<T>> downstream, int size,
                             Callable<? extends Publisher<B>> boundarySupplier) {
            this.downstream = downstream;
            this.size = size;
            this.boundarySubscriber = new AtomicReference<WindowBoundarySubscriber<T, B>>();
            this.wip = new AtomicInteger(1);
            this.queue = new MpscLinkedQueue<Object>();
            this.errors = new AtomicThrowable();
            this.cancelled = new AtomicBoolean();
            this.boundarySupplier = boundarySupplier;
            this.requested = new AtomicLong();
        }

        @Override
        public void onSubscribe(Subscription s) {
            // The marker is queued before the request so the first window exists before any item
            // arrives. Upstream is requested without limit because items are buffered in the queue
            // and the windows; downstream demand governs only windows.
            if (SubscriptionHelper.validate(upstream, s)) {
                upstream = s;
                downstream.onSubscribe(this);
                queue.offer(WINDOW_MARKER);
                drain();
                s.request(Long.MAX_VALUE);
            }
        }

        @Override
        public void onNext(T t) {
            queue.offer(t);
            drain();
        }

        @Override
        public void onError(Throwable t) {
            // The boundary is disposed first so it cannot open more windows. If errors is already
            // terminated, the throwable goes to the global handler instead.
            disposeBoundary();
            if (errors.addThrowable(t)) {
                done = true;
                drain();
            } else {
                RxJavaPlugins.onError(t);
            }
        }

        @Override
        public void onComplete() {
            disposeBoundary();
            done = true;
            drain();
        }

        @Override
        public void cancel() {
            // compareAndSet makes sure the downstream's share of wip is released only once.
            // Upstream keeps running while any emitted window still has a consumer.
            if (cancelled.compareAndSet(false, true)) {
                disposeBoundary();
                if (wip.decrementAndGet() == 0) {
                    upstream.cancel();
                }
            }
        }

        @Override
        public void request(long n) {
            // Adds n to the window demand, capped by BackpressureHelper at Long.MAX_VALUE. The
            // demand is checked only when a marker is drained.
            BackpressureHelper.add(requested, n);
        }

        void disposeBoundary() {
            // Swaps in the sentinel and disposes the previous subscriber only if it was a real
            // one, so repeated calls have no further effect.
            Disposable d = boundarySubscriber.getAndSet((WindowBoundarySubscriber) BOUNDARY_DISPOSED);
            if (d != null && d != BOUNDARY_DISPOSED) {
                d.dispose();
            }
        }

        @Override
        public void run() {
            // Passed to each UnicastProcessor as its termination callback. It runs when a window
            // terminates or its consumer cancels, and it releases that window's share of wip.
            if (wip.decrementAndGet() == 0) {
                upstream.cancel();
            }
        }

        void boundaryNext(WindowBoundarySubscriber<T, B> sender) {
            // Clears the slot only if sender is still the current boundary. If disposeBoundary
            // already stored the sentinel, the slot stays closed and drain cannot attach a new
            // boundary.
            boundarySubscriber.compareAndSet(sender, null); // release the new boundary

            queue.offer(WINDOW_MARKER);
            drain();
        }

        void boundaryError(Throwable ex) {
            // A failing boundary ends the whole operator. Upstream is cancelled, and the error
            // travels through drain to the open window and the downstream.
            upstream.cancel();

            if (errors.addThrowable(ex)) {
                done = true;
                drain();
            } else {
                RxJavaPlugins.onError(ex);
            }
        }

        void boundaryComplete() {
            // A completed boundary can open no more windows, so upstream is cancelled and the
            // operator completes through drain.
            upstream.cancel();

            done = true;
            drain();
        }

        void drain() {
            // Only the thread that moves the counter from 0 does the draining. Other threads just
            // bump the counter so the owner loops again.
            if (getAndIncrement() != 0) {
                return;
            }

            int missed = 1;
            Subscriber<? super Flowable<T>> a = downstream;
            MpscLinkedQueue<Object> q = queue;
            AtomicThrowable errors = this.errors;
            long e = emitted;

            for (; ; ) {

                for (; ; ) {
                    // The downstream and all windows are gone, so queued items are discarded and
                    // the window reference is dropped.
                    if (wip.get() == 0) {
                        q.clear();
                        currentWindow = null;
                        return;
                    }

                    UnicastProcessor<T> w = currentWindow;

                    boolean d = done;

                    // Errors take priority over queued items. Once done is set with an error,
                    // remaining items are discarded and the error goes to the open window and the
                    // downstream.
                    if (d && errors.get() != null) {
                        q.clear();
                        Throwable ex = errors.terminate();

                        if (w != null) {
                            currentWindow = null;
                            w.onError(ex);
                        }

                        a.onError(ex);
                        return;
                    }

                    Object o = q.poll();

                    boolean empty = o == null;

                    // Normal end: the queue is empty and done is set. The open window and the
                    // downstream complete, or they receive an error that was added meanwhile.
                    if (d && empty) {
                        Throwable ex = errors.terminate();
                        if (ex == null) {

                            if (w != null) {
                                currentWindow = null;
                                w.onComplete();
                            }

                            a.onComplete();
                        } else {
                            if (w != null) {
                                currentWindow = null;
                                w.onError(ex);
                            }

                            a.onError(ex);
                        }
                        return;
                    }

                    if (empty) {
                        break;
                    }

                    // A marker closes the open window. A new one opens only if the downstream has
                    // not cancelled and has requested more windows than were emitted.
                    if (o == WINDOW_MARKER) {
                        if (w != null) {
                            currentWindow = null;
                            w.onComplete();
                        }
                        if (!cancelled.get()) {

                            if (e != requested.get()) {
                                // The window uses size as its capacity hint and calls run when it
                                // ends.
                                UnicastProcessor<T> newWindow = UnicastProcessor.create(size, this);

                                currentWindow = newWindow;

                                // Counted before emission so that upstream stays subscribed while
                                // this window has a consumer.
                                wip.getAndIncrement();

                                Publisher<B> other;

                                try {
                                    other = ObjectHelper.requireNonNull(boundarySupplier.call(),
                                            "The other Callable returned a null Publisher");
                                } catch (Throwable ex) {
                                    // A fatal throwable is rethrown. Otherwise the failure is
                                    // recorded and done is set, and continue lets the next pass
                                    // deliver it to the new window and the downstream.
                                    Exceptions.throwIfFatal(ex);
                                    errors.addThrowable(ex);
                                    done = true;
                                    continue;
                                }

                                WindowBoundarySubscriber<T, B> boundary = new WindowBoundarySubscriber<T, B>(this);
                                // Succeeds only when the slot is null, that is, after the previous
                                // boundary fired. Once the sentinel is stored, nothing is
                                // subscribed here and no window is emitted.
                                if (boundarySubscriber.compareAndSet(null, boundary)) {
                                    other.subscribe(boundary);

                                    e++;

                                    a.onNext(newWindow);
                                }

                            } else {
                                // No outstanding demand, for example requested 2 and emitted 2
                                // when a marker arrives. Upstream and the boundary are cancelled,
                                // and the next pass ends the stream with
                                // MissingBackpressureException.
                                upstream.cancel();

                                disposeBoundary();

                                errors.addThrowable(new MissingBackpressureException(
                                        "Could not deliver a window due to lack of requests"));
                                done = true;
                            }
                        }
                    } else {
                        // An ordinary item goes to the window that is open at the moment it is
                        // drained.
                        w.onNext((T) o);
                    }
                }

                // emitted is saved so the next drain resumes the count. addAndGet subtracts the
                // work already seen, and a nonzero result means signals arrived meanwhile.
                emitted = e;
                missed = addAndGet(-missed);
                if (missed == 0) {
                    break;
                }
            }
        }
    }
}
