/*
 * Reduces an upstream sequence to one Boolean: true as soon as an item passes the predicate, false
 * if the source completes with no match. On a match the upstream is disposed and true plus
 * onComplete are sent at once, so later items are never tested; a predicate exception disposes
 * upstream and becomes onError. For items 1, 2, 3 and a test of x > 1, the output is true after 2,
 * and 3 is never examined.
 */
package app.core;

import io.reactivex.disposables.Disposable;

import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.plugins.RxJavaPlugins;

public final class ObservableFilter<T> extends AbstractObservable<T, Boolean> {
    final ItemFilter<? super T> predicate;

    public ObservableFilter(ObservableSource<T> source, ItemFilter<? super T> predicate) {
        super(source);
        this.predicate = predicate;
    }

    @Override
    protected void subscribeActual(Observer<? super Boolean> observer) {
        source.subscribe(
            new FilterObserver<>(observer, predicate)
        );
    }

    static final class FilterObserver<T> implements Observer<T>, Disposable {
        final Observer<? super Boolean> downstream;
        final ItemFilter<? super T> predicate;
        Disposable upstream;

        /**
         * Set on the first terminal event so later items, errors and completions are dropped.
         */
        boolean done;

        FilterObserver(Observer<? super Boolean> actual, ItemFilter<? super T> predicate) {
            this.downstream = actual;
            this.predicate = predicate;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // validate rejects a second subscription, leaving the first upstream in place.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;
                this.downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T t) {

            if (done) {
                return;
            }

            boolean b;

            try {
                b = predicate.test(t);
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                upstream.dispose();
                onError(ex);
                return;
            }
            if (b) {
                done = true;
                upstream.dispose();
                downstream.onNext(true);
                downstream.onComplete();
            }
        }

        @Override
        public void onError(Throwable e) {
            // An error arriving after the result was sent cannot go downstream, so it goes to the
            // global RxJavaPlugins handler.
            if (done) {
                RxJavaPlugins.onError(e);
                return;
            }
            done = true;
            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            // An empty source, or one where nothing matched, ends here with false.
            if (!done) {
                done = true;
                downstream.onNext(false);
                downstream.onComplete();
            }
        }

        @Override
        public void dispose() {
            upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }
    }
}
