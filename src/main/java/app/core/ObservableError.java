/*
 * Observable that, for each subscriber, asks the supplier for a fresh Throwable and delivers it as
 * the only signal.
 */
package app.core;

import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.Observable;
import io.reactivex.Observer;

import java.util.concurrent.Callable;

public final class ObservableError<T> extends Observable<T> {
    final Callable<? extends Throwable> errorSupplier;

    public ObservableError(Callable<? extends Throwable> errorSupplier) {
        this.errorSupplier = errorSupplier;
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        Throwable error;
        try {
            error = errorSupplier.call();
            // A null result becomes a NullPointerException here, which the catch below then
            // delivers in its place.
            error = ObjectHelper.requireNonNull(error, "Callable returned null throwable. Null values are generally not allowed in 2.x operators and sources.");
        } catch (Throwable ex) {
            error = ex;
            // Fatal errors are rethrown rather than sent downstream.
            Exceptions.throwIfFatal(error);
        }
        // Calls onSubscribe with an empty disposable, then onError.
        EmptyDisposable.error(error, observer);
    }
}
