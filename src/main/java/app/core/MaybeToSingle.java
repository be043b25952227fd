/*
 * Turns a Maybe into a Single. A value or an error passes straight through. An empty completion
 * emits defaultValue, or a NoSuchElementException when the default is null. The observer keeps the
 * upstream Disposable in a plain field and sets it to DISPOSED on any terminal event.
 */
package app.core;

import io.reactivex.MaybeSource;
import io.reactivex.MaybeObserver;
import io.reactivex.internal.fuseable.HasUpstreamMaybeSource;

import io.reactivex.disposables.Disposable;

import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.Single;
import io.reactivex.SingleObserver;

import java.util.NoSuchElementException;

public final class MaybeToSingle<T> extends Single<T> implements HasUpstreamMaybeSource<T> {

    final MaybeSource<T> source;

    final T defaultValue;

    public MaybeToSingle(MaybeSource<T> source, T defaultValue) {
        this.source = source;
        this.defaultValue = defaultValue;
    }

    /**
     * Exposes the wrapped Maybe so operator code can see the upstream of this Single.
     */
    @Override
    public MaybeSource<T> source() {
        return source;
    }

    @Override
    protected void subscribeActual(SingleObserver<? super T> observer) {
        source.subscribe(new ToSingleObserver<T>(observer, defaultValue));
    }

    static final class ToSingleObserver<T> implements Disposable, MaybeObserver<T> {

        final SingleObserver<? super T> downstream;

        final T defaultValue;

        Disposable upstream;

        ToSingleObserver(SingleObserver<? super T> downstream, T defaultValue) {
            this.downstream = downstream;
            this.defaultValue = defaultValue;
        }

        @Override
        public void dispose() {
            // dispose and isDisposed rely on onSubscribe having already set upstream.
            upstream.dispose();
            upstream = DisposableHelper.DISPOSED;
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        @Override
        public void onSubscribe(Disposable d) {
            // validate rejects a second onSubscribe by disposing the extra disposable and
            // reporting it, so the downstream is subscribed only once.
            if (DisposableHelper.validate(upstream, d)) {
                this.upstream = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(T value) {
            // Setting DISPOSED before signalling makes isDisposed report true from inside the
            // downstream callbacks.
            upstream = DisposableHelper.DISPOSED;
            downstream.onSuccess(value);
        }

        @Override
        public void onError(Throwable e) {
            upstream = DisposableHelper.DISPOSED;
            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            upstream = DisposableHelper.DISPOSED;
            T value = defaultValue;
            if (value != null) {
                downstream.onSuccess(value);
            } else {
                downstream.onError(new NoSuchElementException("The MaybeSource is empty"));
            }
        }
    }
}
