package app.core;

import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.functions.ObjectHelper;

import java.util.concurrent.Callable;

public final class MaybeDefer<T> extends BaseMaybe<T> {
    final Callable<? extends Flowable3<? extends T>> supplier;

    public MaybeDefer(Callable<? extends Flowable3<? extends T>> maybeSupplier) {
        this.supplier = maybeSupplier;
    }

    @Override
    protected void subscribeActual(Observer2<? super T> observer) {
        Flowable3<? extends T> source;
        try {
            source = ObjectHelper.requireNonNull(this.supplier.call(), "The maybeSupplier returned a null MaybeSource");
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            EmptyDisposable.error(ex, observer);
            return;
        }
        source.subscribe(observer);
    }
}
