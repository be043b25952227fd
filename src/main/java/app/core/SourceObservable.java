/*
 * A Single that subscribes its wrapped source through an observer which forwards onSuccess and
 * onError unchanged. That observer passes itself downstream as the Disposable and delegates
 * dispose and isDisposed to the upstream.
 */
package app.core;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;

public final class SourceObservable<T> extends Single<T> {
    final SingleSource<? extends T> source;

    public SourceObservable(SingleSource<? extends T> source) { this.source = source; }

    @Override
    protected void subscribeActual(final SingleObserver<? super T> observer) {
        source.subscribe(new SourceObserver<T>(observer));
    }

    static final class SourceObserver<T> implements Disposable, SingleObserver<T> {
        final SingleObserver<? super T> downstream;
        Disposable upstream;

        SourceObserver(SingleObserver<? super T> downstream) { this.downstream = downstream; }

        /**
         * Dereferences upstream, so it requires onSubscribe to have run first.
         */
        @Override
        public void dispose() { upstream.dispose(); }

        @Override
        public boolean isDisposed() { return upstream.isDisposed(); }

        @Override
        public void onSubscribe(Disposable d) {
            // validate rejects a second upstream when one is already set, so
            // downstream.onSubscribe is called at most once.
            if (DisposableHelper.validate(upstream, d)) {
                upstream = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(T t) { downstream.onSuccess(t); }

        @Override
        public void onError(Throwable t) { downstream.onError(t); }

    }
}
