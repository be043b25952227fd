/*
 * Counts the items an observable source emits and delivers the total as one Long once the source
 * completes, while an error from the source is passed straight to the subscriber. Each
 * subscription wraps the downstream SingleObserver in a fresh CountObserver, which increments a
 * counter on each item and hands it to onSuccess on completion. fuseToObservable lets an
 * Observable chain get the same count as an Observable through ObservableCount without going
 * through this Single.
 */
package app.core;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.fuseable.FuseToObservable;
import io.reactivex.internal.operators.observable.ObservableCount;
import io.reactivex.plugins.RxJavaPlugins;

public final class CountObservable<T> extends Single<Long> implements FuseToObservable<Long> {

    final ObservableSource<T> source;

    public CountObservable(ObservableSource<T> source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(SingleObserver<? super Long> t) {
        source.subscribe(new CountObserver(t));
    }


    @Override
    public Observable<Long> fuseToObservable() {
        return RxJavaPlugins.onAssembly(new ObservableCount(source));
    }

    static final class CountObserver implements Observer<Object>, Disposable {

        final SingleObserver<? super Long> downstream;

        Disposable upstream;

        long count;

        CountObserver(SingleObserver<? super Long> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // validate returns false when an upstream is already set, so only the first
            // onSubscribe is stored and forwarded downstream.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void dispose() {
            upstream.dispose();
            // Replacing the reference with DISPOSED makes isDisposed report true from then on.
            upstream = DisposableHelper.DISPOSED;
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        @Override
        public void onNext(Object t) {
            // The count starts at 0, so an empty source completes with 0 and three items followed
            // by onComplete give 3.
            count++;
        }

        @Override
        public void onError(Throwable t) {
            // Dropping the upstream after a terminal event makes isDisposed return true without
            // calling into the finished source.
            upstream = DisposableHelper.DISPOSED;
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            upstream = DisposableHelper.DISPOSED;
            downstream.onSuccess(count);
        }
    }
}
