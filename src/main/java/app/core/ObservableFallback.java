/*
 * Runs a completable and, once it completes, subscribes to a fallback observable whose items,
 * errors and completion go downstream; an error from the completable goes straight downstream
 * instead. One FallbackObserver observes both sources and is also the Disposable handed
 * downstream, keeping the current upstream in its AtomicReference. The fallback field is nulled
 * before the fallback is subscribed, so the fallback's own onComplete finishes downstream instead
 * of subscribing again.
 */
package app.core;

import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;

import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.Observable;
import io.reactivex.Observer;

import java.util.concurrent.atomic.AtomicReference;

public final class ObservableFallback<R> extends Observable<R>{
    final CompletableSource source;
    final ObservableSource<? extends R> fallback;

    public ObservableFallback(CompletableSource source, ObservableSource<? extends R> fallback) {
        this.source = source;
        this.fallback = fallback;
    }

    @Override
    protected void subscribeActual(Observer<? super R> observer) {
        FallbackObserver<R> parent = new FallbackObserver<R>(observer, fallback);
        // Downstream gets the disposable before the completable is subscribed, so it can cancel
        // before any signal arrives.
        observer.onSubscribe(parent);
        source.subscribe(parent);
    }

    final static class FallbackObserver<R>
            extends AtomicReference<Disposable>
            implements Observer<R>, CompletableObserver, Disposable {

        private static final long serialVersionUID = -8948264376121066672L;

        final Observer<? super R> downstream;

        ObservableSource<? extends R> fallback;

        FallbackObserver(Observer<? super R> downstream, ObservableSource<? extends R> fallback) {
            this.fallback = fallback;
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Runs twice, for the completable and then for the fallback, so replace is used
            // instead of setOnce; the new upstream takes the slot, and if the observer was already
            // disposed the new one is disposed at once.
            DisposableHelper.replace(this, d);
        }

        @Override
        public void onNext(R t) {
            downstream.onNext(t);
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            ObservableSource<? extends R> o = fallback;
            if (o == null) {
                downstream.onComplete();
            } else {
                fallback = null;
                o.subscribe(this);
            }
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(get());
        }

    }

}
