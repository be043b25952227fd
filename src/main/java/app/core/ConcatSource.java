/*
 * Subscribes to every source one after another and ends the downstream observer with whichever
 * terminal event arrives first, then disposes the rest. Sources come from the array when one is
 * given, otherwise from the iterable, which is copied into a growing array. A shared AtomicBoolean
 * makes sure only one terminal event reaches the observer. Later errors are routed to
 * RxJavaPlugins, and later completions are dropped. With no sources the observer completes at
 * once.
 */
package app.core;

import io.reactivex.Completable;

import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ConcatSource extends Completable {

    /**
     * Used when not null; the iterable is then ignored.
     */
    private final CompletableSource[] sources;

    /**
     * Read only when the array is null, and walked once per subscription.
     */
    private final Iterable<? extends CompletableSource> sourceIterable;

    public ConcatSource(CompletableSource[] sources, Iterable<? extends CompletableSource> sourceIterable) {
        this.sources = sources;
        this.sourceIterable = sourceIterable;
    }

    @Override
    public void subscribeActual(final CompletableObserver observer) {
        CompletableSource[] sources = this.sources;

        int n;
        if (sources == null) {
            // The starting capacity is 8 and it grows by a quarter when full: 8 becomes 10, then
            // 12, then 15.
            sources = new CompletableSource[8];
            try {
                n = 0;
                for (CompletableSource element : sourceIterable) {
                    // A null element stops the copy and sends the error before anything is
                    // subscribed.
                    if (element == null) {
                        EmptyDisposable.error(new NullPointerException("One of the sources is null"), observer);
                        return;
                    }
                    if (n == sources.length) {
                        CompletableSource[] b = new CompletableSource[n + (n >> 2)];
                        System.arraycopy(sources, 0, b, 0, n);
                        sources = b;
                    }
                    sources[n++] = element;
                }

            } catch (Throwable ex) {
                // Fatal errors are rethrown; other failures from the iterable go to the observer.
                Exceptions.throwIfFatal(ex);
                EmptyDisposable.error(ex, observer);
                return;
            }
        } else {
            n = sources.length;
        }

        final CompositeDisposable set = new CompositeDisposable();
        // The observer gets the composite before any source is subscribed, so disposing it stops
        // the loop below.
        observer.onSubscribe(set);
        // Shared by every inner observer so that only the first terminal event wins.
        final AtomicBoolean once = new AtomicBoolean();

        for (int i = 0; i < n; i++) {
            CompletableSource c = sources[i];

            // Stops subscribing once the set is disposed, for example when an earlier source has
            // already terminated synchronously.
            if (set.isDisposed()) {
                return;
            }

            if (c == null) {
                NullPointerException npe = new NullPointerException("One of the sources is null");
                // If another source already terminated, the null error goes to the global handler
                // instead of the observer.
                if (once.compareAndSet(false, true)) {
                    set.dispose();
                    observer.onError(npe);
                } else {
                    RxJavaPlugins.onError(npe);
                }
                return;
            }

            c.subscribe(new ConcatObserver(once, set, observer));
        }

        // With zero sources no inner observer exists, so completion must be signalled here.
        if (n == 0) {
            observer.onComplete();
        }
    }

    static final class ConcatObserver implements CompletableObserver {
        Disposable upstream;
        final AtomicBoolean once;
        final CompositeDisposable set;
        final CompletableObserver downstream;

        ConcatObserver(AtomicBoolean once, CompositeDisposable set, CompletableObserver downstream) {
            this.once = once;
            this.set = set;
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Disposable d) {
            upstream = d;
            // Added to the shared set so that disposing the set also cancels this source.
            set.add(d);
        }

        @Override
        public void onError(Throwable e) {
            if (once.compareAndSet(false, true)) {
                // Removes its own upstream first so that disposing the set cancels only the other
                // sources.
                set.delete(upstream);
                set.dispose();
                downstream.onError(e);
            } else {
                // Errors after the first terminal event go to the global handler; extra
                // completions are simply ignored.
                RxJavaPlugins.onError(e);
            }
        }

        @Override
        public void onComplete() {
            if (once.compareAndSet(false, true)) {
                set.delete(upstream);
                set.dispose();
                downstream.onComplete();
            }
        }
    }
}
