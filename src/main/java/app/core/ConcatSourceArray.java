/*
 * Turns an array of Maybe sources into a Flowable that subscribes to them strictly one after
 * another. It passes each success value downstream and moves on after an empty completion. A
 * single subscriber object serves both as the downstream Subscription and as the MaybeObserver for
 * each source in turn. Results are handed over through the current slot and handled by a
 * serialized drain loop, which also honours downstream requests and finishes once the last source
 * is done.
 */
package app.core;

import io.reactivex.Flowable;
import io.reactivex.MaybeSource;
import io.reactivex.MaybeObserver;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.SequentialDisposable;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.internal.util.BackpressureHelper;
import io.reactivex.internal.util.NotificationLite;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public final class ConcatSourceArray<T> extends Flowable<T> {
    final MaybeSource<? extends T>[] sources;

    public ConcatSourceArray(MaybeSource<? extends T>[] arr) {
        this.sources = arr;
    }

    @Override
    protected void subscribeActual(Subscriber<? super T> s) {
        ConcatArraySubscriber<T> parent = new ConcatArraySubscriber<>(s, this.sources);
        s.onSubscribe(parent);
        parent.drain();
    }

    /**
     * Its own AtomicInteger value counts pending drain calls, so only one thread runs the loop at
     * a time.
     */
    static final class ConcatArraySubscriber<T> extends AtomicInteger implements Subscription, MaybeObserver<T> {
        private static final long serialVersionUID = 3520831347801429610L;
        final Subscriber<? super T> downstream;
        final SequentialDisposable arbiter;
        final MaybeSource<? extends T>[] sources;
        int index;
        long emitted;
        final AtomicReference<Object> current;
        final AtomicLong requested = new AtomicLong();

        ConcatArraySubscriber(Subscriber<? super T> actual, MaybeSource<? extends T>[] sourceArray) {
            this.downstream = actual;
            this.sources = sourceArray;
            this.arbiter = new SequentialDisposable();
            // Starting as COMPLETE makes the first drain behave as if a previous source had
            // finished, so it subscribes to sources[0]; with an empty array it completes
            // downstream at once.
            this.current = new AtomicReference<>(NotificationLite.COMPLETE);
        }

        @Override
        public void request(long n) {
            if (SubscriptionHelper.validate(n)) {
                // Adds to the outstanding demand, capping at Long.MAX_VALUE, then drains in case a
                // held value can now be sent.
                BackpressureHelper.add(this.requested, n);
                drain();
            }
        }

        @Override
        public void cancel() {
            this.arbiter.dispose();
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Swaps in the active source's Disposable, so cancel disposes whichever source is
            // running.
            this.arbiter.replace(d);
        }

        @Override
        public void onSuccess(T t) {
            this.current.lazySet(t);
            drain();
        }

        @Override
        public void onError(Throwable t) {
            // Errors bypass the drain loop and go straight downstream; no later source is
            // subscribed.
            this.downstream.onError(t);
        }

        @Override
        public void onComplete() {
            this.current.lazySet(NotificationLite.COMPLETE);
            drain();
        }

        void drain() {
            int i;
            // Only the call that moves the counter from 0 enters the loop; concurrent calls just
            // increment it, and the loop repeats until decrementAndGet reaches 0, so no signal is
            // lost.
            if (getAndIncrement() == 0) {
                AtomicReference<Object> c = this.current;
                Subscriber<? super T> a = this.downstream;
                Disposable as = this.arbiter;
                do {
                    if (as.isDisposed()) {
                        c.lazySet(null);
                        return;
                    }
                    Object o = c.get();
                    if (o != null) {
                        if (o == NotificationLite.COMPLETE) {
                            c.lazySet(null);
                            i = 1;
                        } else {
                            long p = this.emitted;
                            // A value is sent only while emitted is below requested; otherwise it
                            // stays in current and i is 0, so the next source waits until request
                            // calls drain again. Example: A succeeds with x while requested is 0,
                            // so x is held; request(1) then sends x and subscribes B.
                            if (p != this.requested.get()) {
                                this.emitted = 1 + p;
                                c.lazySet(null);
                                a.onNext((T) o);
                                i = 1;
                            } else {
                                i = 0;
                            }
                        }
                        if (!(i == 0 || as.isDisposed())) {
                            int idx = this.index;
                            MaybeSource<? extends T>[] ss = this.sources;
                            // An index equal to the array length means every source has finished,
                            // so downstream completes.
                            if (idx == ss.length) {
                                a.onComplete();
                                return;
                            }
                            this.index = idx + 1;
                            ss[idx].subscribe(this);
                        }
                    }
                } while (decrementAndGet() != 0);
            }
        }
    }
}
