/*
 * A Completable that never completes normally. On every subscription it asks the supplier for a
 * fresh Throwable and signals it to that observer as onError, so each observer may get a different
 * error instance.
 */
package app.core;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.internal.functions.ObjectHelper;

import java.util.concurrent.Callable;

/**
 * Signals an error returned by a callback for each incoming observer.
 */
public final class ErrorObservable extends Completable {

    final Callable<? extends Throwable> errorSupplier;

    public ErrorObservable(Callable<? extends Throwable> errorSupplier) {
        this.errorSupplier = errorSupplier;
    }

    @Override
    protected void subscribeActual(final CompletableObserver observer) {
        Throwable error;
        try {
            // A null result becomes a NullPointerException with this message, and anything the
            // supplier throws becomes the error that is signalled instead.
            error = ObjectHelper.requireNonNull(errorSupplier.call(), "The error returned is null");
        } catch (Throwable t) {
            error = t;
            // JVM-fatal errors are rethrown here rather than delivered to the observer.
            Exceptions.throwIfFatal(t);
        }
        // Calls onSubscribe with an empty disposable before onError, as the observer contract
        // requires.
        EmptyDisposable.error(error, observer);
    }
}
