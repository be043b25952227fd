/*
 * Wraps a Callable as a Flowable that runs it once per subscriber and emits its single non-null
 * result, or signals its failure. call returns the same value synchronously, with the same null
 * check.
 */
package app.core;

import io.reactivex.internal.subscriptions.DeferredScalarSubscription;

import io.reactivex.Flowable;

import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.plugins.RxJavaPlugins;

import org.reactivestreams.Subscriber;

import java.util.concurrent.Callable;

public final class CallableObservable<T> extends Flowable<T> implements Callable<T> {
    final Callable<? extends T> callable;

    public CallableObservable(Callable<? extends T> callable) {
        this.callable = callable;
    }

    @Override
    public void subscribeActual(Subscriber<? super T> observer) {
        DeferredScalarSubscription<T> deferred = new DeferredScalarSubscription<T>(observer);
        // The subscriber gets its subscription before the callable runs, so it can cancel in the
        // meantime. The deferred subscription holds the value until it is requested.
        observer.onSubscribe(deferred);

        T value;

        try {
            // A null result becomes a NullPointerException and takes the error path below.
            value = ObjectHelper.requireNonNull(callable.call(), "The callable returned a null value");
        } catch (Throwable e) {
            Exceptions.throwIfFatal(e);
            // A cancelled subscriber gets no more signals, so the error goes to the global
            // RxJavaPlugins handler instead.
            if (deferred.isCancelled()) {
                RxJavaPlugins.onError(e);
            } else {
                observer.onError(e);
            }
            return;
        }

        deferred.complete(value);
    }

    @Override
    public T call() throws Exception {
        return ObjectHelper.requireNonNull(callable.call(), "The callable returned a null value");
    }
}
