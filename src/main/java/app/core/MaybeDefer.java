/*
 * Maybe that calls the supplier again for each subscriber and subscribes that observer to the
 * source it returns, so every subscription gets its own source.
 */
package app.core;

import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.MaybeObserver;

import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.functions.ObjectHelper;

import java.util.concurrent.Callable;

public final class MaybeDefer<T> extends Maybe<T> {
    final Callable<? extends MaybeSource<? extends T>> supplier;

    public MaybeDefer(Callable<? extends MaybeSource<? extends T>> maybeSupplier) {
        this.supplier = maybeSupplier;
    }

    @Override
    protected void subscribeActual(MaybeObserver<? super T> observer) {
        MaybeSource<? extends T> source;
        try {
            // A throwing supplier or a null result reaches the observer as onError through
            // EmptyDisposable. Fatal errors are rethrown by throwIfFatal instead.
            source = ObjectHelper.requireNonNull(this.supplier.call(), "The maybeSupplier returned a null MaybeSource");
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            EmptyDisposable.error(ex, observer);
            return;
        }
        source.subscribe(observer);
    }
}
