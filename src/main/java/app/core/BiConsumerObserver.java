/*
 * A Single observer that sends either outcome to one BiConsumer: a success is passed as (value,
 * null) and an error as (null, error). The upstream Disposable is stored in the object itself, an
 * AtomicReference, so dispose and isDisposed act on that one slot.
 */
package app.core;

import io.reactivex.SingleObserver;

import io.reactivex.functions.BiConsumer;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.atomic.AtomicReference;

public final class BiConsumerObserver<T> extends AtomicReference<Disposable> implements Disposable, SingleObserver<T> {

    private static final long serialVersionUID = 4943102778943297569L;

    final BiConsumer<? super T, ? super Throwable> onBiConsumer;

    public BiConsumerObserver(BiConsumer<? super T, ? super Throwable> onBiConsumer) {
        this.onBiConsumer = onBiConsumer;
    }

    @Override
    public void dispose() {
        DisposableHelper.dispose(this);
    }

    @Override
    public boolean isDisposed() {
        return get() == DisposableHelper.DISPOSED;
    }

    @Override
    public void onSubscribe(Disposable d) {
        DisposableHelper.set(this, d);
    }

    @Override
    public void onSuccess(T value) {
        try {
            // The slot is marked disposed before the consumer runs, so isDisposed is already true
            // inside the callback and a later dispose does not reach the finished upstream.
            lazySet(DisposableHelper.DISPOSED);
            onBiConsumer.accept(value, null);
        } catch (Throwable ex) {
            // A failure inside the consumer has no downstream to go to, so a non-fatal one goes to
            // the global RxJavaPlugins error handler.
            Exceptions.throwIfFatal(ex);
            RxJavaPlugins.onError(ex);
        }
    }

    @Override
    public void onError(Throwable e) {
        try {
            lazySet(DisposableHelper.DISPOSED);
            onBiConsumer.accept(null, e);
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            // The original error and the consumer's own failure are reported together in one
            // CompositeException.
            RxJavaPlugins.onError(new CompositeException(e, ex));
        }
    }
}
