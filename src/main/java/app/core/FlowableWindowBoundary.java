package app.core;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public final class FlowableWindowBoundary<T, B> extends AbstractFlowable<T, Flowable2<T>> {
    final Callable<? extends Publisher<B>> boundaryFactory;
    final int bufferSize;

    public FlowableWindowBoundary(Flowable2<T> source,
                                  Callable<? extends Publisher<B>> boundaryFactory, int bufferSize) {
        super(source);
        this.boundaryFactory = boundaryFactory;
        this.bufferSize = bufferSize;
    }

    @Override
    protected void subscribeActual(Subscriber<? super Flowable2<T>> s) {
        WindowMainSubscriber<T, B> parent = new WindowMainSubscriber<T, B>(s,
                bufferSize, boundaryFactory);

        source.subscribe(parent);
    }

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
            done = true;
            dispose();
            parent.boundaryNext(this);
        }

        @Override
        public void onError(Throwable t) {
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

    static final class WindowMainSubscriber<T, B>
            extends AtomicInteger
            implements NumberChangeListener, FlowableSubscriber<T>, Runnable {

        private static final long serialVersionUID = 2233020065421370272L;
        final Subscriber<? super Flowable2<T>> downstream;
        final AtomicInteger wip;
        final ConcurrentQueue<Object> queue;
        final AtomicThrowable errors;
        final AtomicLong requested;
        final AtomicBoolean cancelled;
        final AtomicReference<WindowBoundarySubscriber<T, B>> boundarySubscriber;
        final int size;

        final Callable<? extends Publisher<B>> boundarySupplier;

        static final WindowBoundarySubscriber<Object, Object> BOUNDARY_DISPOSED
                = new WindowBoundarySubscriber<Object, Object>(null);

        UnicastWindow<T> currentWindow;

        NumberChangeListener upstream;

        volatile boolean done;

        /**
         * Queued in place of an item to close the current window and open the next one.
         */
        static final Object WINDOW_MARKER = new Object();

        long emitted;

        WindowMainSubscriber(Subscriber<? super Flowable2<T>> downstream, int size,
                             Callable<? extends Publisher<B>> boundarySupplier) {
            this.downstream = downstream;
            this.size = size;
            this.boundarySubscriber = new AtomicReference<WindowBoundarySubscriber<T, B>>();
            this.wip = new AtomicInteger(1);
            this.queue = new ConcurrentQueue<Object>();
            this.errors = new AtomicThrowable();
            this.cancelled = new AtomicBoolean();
            this.boundarySupplier = boundarySupplier;
            this.requested = new AtomicLong();
        }

        @Override
        public void onSubscribe(NumberChangeListener s) {
            if (SubscriptionHelper.validate(upstream, s)) {
                upstream = s;
                downstream.onSubscribe(this);
                queue.offer(WINDOW_MARKER);
                drain();
                s.onNumberChanged(Long.MAX_VALUE);
            }
        }

        @Override
        public void onNext(T t) {
            queue.offer(t);
            drain();
        }

        @Override
        public void onError(Throwable t) {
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
        public void onFinished() {
            if (cancelled.compareAndSet(false, true)) {
                disposeBoundary();
                if (wip.decrementAndGet() == 0) {
                    upstream.onFinished();
                }
            }
        }

        @Override
        public void onNumberChanged(long n) {
            BackpressureHelper.add(requested, n);
        }

        void disposeBoundary() {
            Disposable d = boundarySubscriber.getAndSet((WindowBoundarySubscriber) BOUNDARY_DISPOSED);
            if (d != null && d != BOUNDARY_DISPOSED) {
                d.dispose();
            }
        }

        @Override
        public void run() {
            if (wip.decrementAndGet() == 0) {
                upstream.onFinished();
            }
        }

        void boundaryNext(WindowBoundarySubscriber<T, B> sender) {
            boundarySubscriber.compareAndSet(sender, null); // release the new boundary

            queue.offer(WINDOW_MARKER);
            drain();
        }

        void boundaryError(Throwable ex) {
            upstream.onFinished();

            if (errors.addThrowable(ex)) {
                done = true;
                drain();
            } else {
                RxJavaPlugins.onError(ex);
            }
        }

        void boundaryComplete() {
            upstream.onFinished();

            done = true;
            drain();
        }

        void drain() {
            if (getAndIncrement() != 0) {
                return;
            }

            int missed = 1;
            Subscriber<? super Flowable2<T>> a = downstream;
            ConcurrentQueue<Object> q = queue;
            AtomicThrowable errors = this.errors;
            long e = emitted;

            for (; ; ) {

                for (; ; ) {
                    if (wip.get() == 0) {
                        q.clear();
                        currentWindow = null;
                        return;
                    }

                    UnicastWindow<T> w = currentWindow;

                    boolean d = done;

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

                    if (o == WINDOW_MARKER) {
                        if (w != null) {
                            currentWindow = null;
                            w.onComplete();
                        }
                        if (!cancelled.get()) {

                            if (e != requested.get()) {
                                UnicastWindow<T> newWindow = UnicastWindow.create(size, this);

                                currentWindow = newWindow;

                                wip.getAndIncrement();

                                Publisher<B> other;

                                try {
                                    other = ObjectHelper.requireNonNull(boundarySupplier.call(),
                                            "The other Callable returned a null Publisher");
                                } catch (Throwable ex) {
                                    Exceptions.throwIfFatal(ex);
                                    errors.addThrowable(ex);
                                    done = true;
                                    continue;
                                }

                                WindowBoundarySubscriber<T, B> boundary = new WindowBoundarySubscriber<T, B>(this);
                                if (boundarySubscriber.compareAndSet(null, boundary)) {
                                    other.subscribe(boundary);

                                    e++;

                                    a.onNext(newWindow);
                                }

                            } else {
                                upstream.onFinished();

                                disposeBoundary();

                                errors.addThrowable(new MissingBackpressureException(
                                        "Could not deliver a window due to lack of requests"));
                                done = true;
                            }
                        }
                    } else {
                        w.onNext((T) o);
                    }
                }

                emitted = e;
                missed = addAndGet(-missed);
                if (missed == 0) {
                    break;
                }
            }
        }
    }
}
