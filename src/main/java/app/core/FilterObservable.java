/*
 * Forwards downstream only the source items that the ItemFilter accepts. Subscribing wraps the
 * observer in a FilterObserver and subscribes that wrapper to the source. The wrapper is handed to
 * the downstream as its Disposable, and it checks each item against the predicate. A done flag
 * makes it drop every signal after the first error or completion, except that a later error is
 * passed to RxJavaPlugins.onError.
 */
package app.core;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.plugins.RxJavaPlugins;

public final class FilterObservable<T> extends Observable<T> {
    final ObservableSource<T> source;
    final ItemFilter<? super T> predicate;

    public FilterObservable(ObservableSource<T> source, ItemFilter<? super T> predicate) {
        this.source = source;
        this.predicate = predicate;
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        // Each subscription builds its own FilterObserver, so the done flag and the upstream
        // reference belong to that one subscriber.
        source.subscribe(new FilterObserver<T>(observer, predicate));
    }

    static final class FilterObserver<T> implements Disposable, Observer<T> {
        final Observer<? super T> downstream;
        final ItemFilter<? super T> predicate;

        /**
         * Set in onSubscribe. dispose swaps it for DisposableHelper.DISPOSED before disposing the
         * old value, so isDisposed reports true afterwards.
         */
        Disposable upstream;

        /**
         * Becomes true on the first error or completion. onNext, onError and onComplete all
         * consult it, so at most one terminal signal reaches the downstream.
         */
        boolean done;

        FilterObserver(Observer<? super T> downstream, ItemFilter<? super T> predicate) {
            this.downstream = downstream;
            this.predicate = predicate;
        }

        @Override
        public void dispose() {
            Disposable d = upstream;
            upstream = DisposableHelper.DISPOSED;
            d.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Stores upstream and announces this observer downstream only when validate accepts the
            // disposable.
            if (DisposableHelper.validate(upstream, d)) {
                upstream = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T value) {
            if (done) {
                return;
            }
            boolean b;
            try {
                b = predicate.test(value);
            } catch (Throwable e) {
                // throwIfFatal rethrows fatal errors. For any other failure, upstream is disposed
                // first so no more items arrive, then onError sets done, so later onNext calls
                // return at once.
                Exceptions.throwIfFatal(e);
                upstream.dispose();
                onError(e);
                return;
            }

            // A rejected value is dropped.
            if (b) {
                downstream.onNext(value);
            }
        }

        @Override
        public void onError(Throwable e) {
            if (done) {
                // An error after termination cannot be delivered downstream, so it goes to the
                // global RxJavaPlugins error handler instead.
                RxJavaPlugins.onError(e);
                return;
            }
            done = true;
            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            done = true;
            downstream.onComplete();
        }
    }
}
