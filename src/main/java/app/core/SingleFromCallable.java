/*
 * An Observable that runs a Callable once per subscriber and emits its result as one item followed
 * by completion. It also implements Callable, so the value can be fetched directly.
 */
package app.core;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.observers.DeferredScalarDisposable;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.plugins.RxJavaPlugins;
import java.util.concurrent.Callable;

public final class SingleFromCallable<T> extends Observable<T> implements Callable<T> {
    final Callable<? extends T> callable;

    public SingleFromCallable(Callable<? extends T> callable) {
        this.callable = callable;
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        DeferredScalarDisposable<T> d = new DeferredScalarDisposable<T>(observer);
        observer.onSubscribe(d);
        // If the observer disposes inside onSubscribe, the callable never runs.
        if (d.isDisposed()) {
            return;
        }

        T value;
        try {
            // A null result counts as an error and is signalled as a NullPointerException.
            value = ObjectHelper.requireNonNull(callable.call(), "Callable returned null");
        } catch (Throwable e) {
            Exceptions.throwIfFatal(e);
            // After disposal the error cannot reach the observer, so it goes to the global
            // RxJavaPlugins handler.
            if (!d.isDisposed()) {
                observer.onError(e);
            } else {
                RxJavaPlugins.onError(e);
            }
            return;
        }
        // complete emits the value and then completion, unless the observer disposed in the
        // meantime.
        d.complete(value);
    }

    @Override
    public T call() throws Exception {
        return ObjectHelper.requireNonNull(callable.call(), "The callable returned a null value");
    }
}
