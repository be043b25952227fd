/*
 * Splits the source into consecutive windows, each one a UnicastSubject emitted downstream. A
 * window closes, and the next one opens, whenever the boundary source emits. WindowMainObserver
 * puts source items and a SENTINEL for each boundary into one queue. That queue is drained by a
 * single thread at a time, guarded by the observer's own AtomicInteger counter.
 * WindowBoundaryObserver only forwards boundary signals. The end of either source ends everything.
 * A separate wip count tracks the downstream subscription plus each open window, and the source is
 * disposed only when that count reaches zero.
 */
package app.core;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.queue.MpscLinkedQueue;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.fuseable.SimplePlainQueue;
import io.reactivex.internal.util.AtomicThrowable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.subjects.UnicastSubject;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class WindowOperator<T, B> extends AbstractObservable<T, Observable<T>> {

    final ObservableSource<B> boundary;
    /**
     * windowSize is passed to UnicastSubject.create as the capacity hint for each window's buffer.
     */
    final int windowSize;

    public WindowOperator(ObservableSource<T> source, ObservableSource<B> boundary, int windowSize) {
        super(source);
        this.boundary = boundary;
        this.windowSize = windowSize;
    }

    @Override
    public void subscribeActual(Observer<? super Observable<T>> t) {
        WindowMainObserver<T, B> parent = new WindowMainObserver<>(t, windowSize);

        // Downstream gets its Disposable before any subscription starts, so it can cancel before
        // the first window is emitted.
        t.onSubscribe(parent);

        // The boundary is subscribed before the source, so a boundary signal may arrive first. Its
        // sentinel is queued and drained like any other entry.
        boundary.subscribe(parent.boundarySubscriber);

        source.subscribe(parent);
    }

    static final class WindowBoundaryObserver<T, B> extends DisposableObserver<B> {

        final WindowMainObserver<T, B> parent;

        /**
         * Once done is set, later signals are dropped, and a second error goes to RxJavaPlugins.
         */
        boolean done;

        WindowBoundaryObserver(WindowMainObserver<T, B> parent) {
            this.parent = parent;
        }

        @Override
        public void onNext(B t) {
            if (done) {
                return;
            }

            parent.onWindowBoundary();

        }

        @Override
        public void onError(Throwable t) {
            if (done) {
                RxJavaPlugins.onError(t);
                return;
            }
            done = true;

            parent.innerError(t);
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            done = true;

            parent.innerComplete();
        }
    }

    /**
     * The inherited int is the drain counter used by drain(). It is separate from wip, which
     * counts open windows.
     */
    static final class WindowMainObserver<T, B> extends AtomicInteger implements Observer<T>, Disposable, Runnable
    {
        private static final long serialVersionUID = 2233020065421370272L;

        final Observer<? super Observable<T>> downstream;

        final int windowSize;

        final WindowBoundaryObserver<T, B> boundarySubscriber;

        final AtomicReference<Disposable> mainDisposable;

        /**
         * wip starts at 1 for the downstream subscription and goes up by 1 for each opened window.
         * Each window's end, through run(), and a single dispose() each take 1 off.
         */
        final AtomicInteger wip;

        /**
         * A multi-producer queue is used because source items and boundary sentinels can be
         * offered from different threads at once, while drain is the single consumer.
         */
        final SimplePlainQueue<Object> queue;

        final AtomicThrowable errors;

        final AtomicBoolean cancelled;

        volatile boolean done;

        UnicastSubject<T> window;

        /**
         * The sentinel is compared by reference, so no source item can be taken for a boundary.
         */
        static final Object SENTINEL = new Object();

        WindowMainObserver(Observer<? super Observable<T>> downstream, int windowSize) {
            this.downstream = downstream;
            this.windowSize = windowSize;
            this.boundarySubscriber = new WindowBoundaryObserver<T, B>(this);
            this.mainDisposable = new AtomicReference<>();
            this.wip = new AtomicInteger(1);
            this.queue = new MpscLinkedQueue<>();
            this.errors = new AtomicThrowable();
            this.cancelled = new AtomicBoolean();
        }

        @Override
        public void onSubscribe(Disposable s) {
            // The first window opens as soon as the source subscription is accepted. Its sentinel
            // is queued before any source item.
            if (DisposableHelper.setOnce(mainDisposable, s)) {
                onWindowBoundary();
            }
        }

        @Override
        public void onNext(T t) {
            queue.offer(t);
            drain();
        }

        @Override
        public void onError(Throwable t) {
            boundarySubscriber.dispose();
            // addThrowable returns false once errors has been terminated. A late error then goes
            // to RxJavaPlugins instead of downstream.
            if (errors.addThrowable(t)) {
                done = true;
                drain();
            } else {
                RxJavaPlugins.onError(t);
            }
        }

        @Override
        public void onComplete() {
            boundarySubscriber.dispose();
            done = true;
            drain();
        }

        @Override
        public void dispose() {
            // The compareAndSet lets dispose act only once. The source stays subscribed while
            // windows remain open, and is disposed when the last one ends.
            if (cancelled.compareAndSet(false, true)) {
                boundarySubscriber.dispose();
                if (wip.decrementAndGet() == 0) {
                    DisposableHelper.dispose(mainDisposable);
                }
            }
        }

        @Override
        public boolean isDisposed() {
            return cancelled.get();
        }

        @Override
        public void run() {
            // This is the onTerminate callback given to each window. The last release to bring wip
            // to zero disposes the source.
            if (wip.decrementAndGet() == 0) {
                DisposableHelper.dispose(mainDisposable);
            }
        }

        void onWindowBoundary() {
            queue.offer(SENTINEL);
            drain();
        }

        void innerError(Throwable e) {
            // A boundary error disposes the source at once. The error itself reaches downstream
            // through drain.
            DisposableHelper.dispose(mainDisposable);
            if (errors.addThrowable(e)) {
                done = true;
                drain();
            } else {
                RxJavaPlugins.onError(e);
            }
        }

        void innerComplete() {
            DisposableHelper.dispose(mainDisposable);
            done = true;
            drain();
        }

        void drain() {
            // Only the caller that moves the counter from 0 drains. Other callers just increment
            // it, so the active drainer loops again.
            if (getAndIncrement() != 0) {
                return;
            }

            int missed = 1;
            Observer<? super Observable<T>> w = downstream;
            SimplePlainQueue<Object> q = queue;
            AtomicThrowable e = errors;
            for (; ; ) {
                // wip at zero means downstream and every window are gone, so queued entries are
                // dropped.
                if (wip.get() == 0) {
                    q.clear();
                    window = null;
                    return;
                }
                UnicastSubject<T> win = window;
                boolean d = done;

                // error handling
                if (d && e.get() != null) {
                    // An error ends the drain even with items still queued, and those items are
                    // discarded. terminate() also makes later addThrowable calls fail.
                    q.clear();
                    Throwable ex = e.terminate();
                    if (win != null) {
                        window = null;
                        win.onError(ex);
                    }
                    w.onError(ex);
                    return;
                }

                Object o = q.poll();

                boolean empty = o == null;

                // all sources completed
                if (d && empty) {
                    // terminate() is checked again because an error can be added after done was
                    // read and before this point.
                    Throwable ex = e.terminate();
                    if (ex == null) {
                        if (win != null) {
                            window = null;
                            win.onComplete();
                        }
                        w.onComplete();
                    } else {
                        if (win != null) {
                            window = null;
                            win.onError(ex);
                        }
                        w.onError(ex);
                    }
                    return;
                }

                if (empty) {
                    // For example, if two signals arrived during one pass, the counter is 3.
                    // Subtracting missed=1 leaves 2, so the loop runs again; the next empty pass
                    // subtracts 2, reaches 0 and exits.
                    missed = addAndGet(-missed);
                    if (missed == 0) {
                        return;
                    }
                    continue;
                }

                if (o != SENTINEL) {
                    win.onNext((T) o);
                    continue;
                }

                // Each sentinel completes the current window before a new one is created.
                if (win != null) {
                    window = null;
                    win.onComplete();
                }

                // After dispose, sentinels still close windows but open no new ones.
                if (cancelled.get()) continue;
                // Passing this as the onTerminate callback ties the window's end to run(), which
                // releases its wip count.
                win = UnicastSubject.create(windowSize, this);

                window = win;

                // wip is incremented before the window is emitted, so its count is in place before
                // downstream can end it.
                wip.getAndIncrement();

                w.onNext(win);
            }
        }
    }
}
