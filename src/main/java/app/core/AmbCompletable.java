/*
 * Subscribes to every source with one shared observer and completes downstream only after all
 * sources and the subscribe loop itself have counted down to zero. The first error disposes every
 * subscription and goes downstream; any later error goes to RxJavaPlugins. Downstream receives the
 * CompositeDisposable before any source is subscribed, so disposing it stops the loop.
 */
package app.core;

import io.reactivex.Completable;

import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class AmbCompletable extends Completable {
    final CompletableSource[] sources;
    public AmbCompletable(CompletableSource[] sources) {
        this.sources = sources;
    }
    @Override
    public void subscribeActual(final CompletableObserver observer) {
        CompositeDisposable set = new CompositeDisposable();
        AtomicBoolean once = new AtomicBoolean();
        // The count is sources.length + 1; the extra one is released by the onComplete after the
        // loop. For example, two sources start at 3, so even if both complete synchronously
        // downstream cannot complete before the loop ends.
        AmbSubscriber inner = new AmbSubscriber(observer, once, set, sources.length + 1);
        observer.onSubscribe(set);

        for (CompletableSource c : sources) {
            // The set is disposed either by downstream or by an earlier source's error, and then
            // no further sources are subscribed.
            if (set.isDisposed()) {
                return;
            }

            if (c == null) {
                set.dispose();
                inner.onError(new NullPointerException("A completable source is null"));
                return;
            }

            c.subscribe(inner);
        }
        // Releases the extra count reserved in the constructor; with zero sources this alone
        // drives the count from 1 to 0.
        inner.onComplete();
    }

    static final class AmbSubscriber extends AtomicInteger implements CompletableObserver {
        private static final long serialVersionUID = -8360547806504310570L;
        final CompletableObserver downstream;
        final AtomicBoolean done;
        final CompositeDisposable disposables;
        AmbSubscriber(CompletableObserver observer, AtomicBoolean once, CompositeDisposable composite,
                      int n) {
            this.downstream = observer;
            this.done = once;
            this.disposables = composite;
            lazySet(n);
        }
        @Override
        public void onSubscribe(Disposable d) {
            disposables.add(d);
        }

        @Override
        public void onError(Throwable e) {
            disposables.dispose();
            // Only one terminal signal ever reaches downstream, whether it is this error or a
            // completion.
            if (done.compareAndSet(false, true)) {
                downstream.onError(e);
            } else {
                RxJavaPlugins.onError(e);
            }
        }
        @Override
        public void onComplete() {
            if (decrementAndGet() == 0) {
                if (done.compareAndSet(false, true)) {
                    downstream.onComplete();
                }
            }
        }
    }
}
