/*
 * Wraps a SingleSource so an action runs after it succeeds or fails and before the result reaches
 * the subscriber. The upstream Disposable goes straight down, so disposing never runs the action.
 */
package app.core;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Action;

public final class FinallyObservable<T> extends Single<T> {

    final SingleSource<T> source;
    final Action finallyAction;

    public FinallyObservable(SingleSource<T> source, Action finallyAction) {
        this.source = source;
        this.finallyAction = finallyAction;
    }

    @Override
    protected void subscribeActual(SingleObserver<? super T> s) {
        source.subscribe(new FinallyObserver(s));
    }

    final class FinallyObserver implements SingleObserver<T> {

        final SingleObserver<? super T> downstream;

        FinallyObserver(SingleObserver<? super T> actual) {
            this.downstream = actual;
        }

        @Override
        public void onSubscribe(Disposable d) {
            downstream.onSubscribe(d);
        }

        @Override
        public void onSuccess(T t) {
            // If the action throws, throwIfFatal rethrows a fatal error; otherwise the value is
            // dropped and the failure goes to onError instead.
            Throwable throwable;
            try {
                finallyAction.run();
            } catch (Throwable ex) {
                throwable = ex;
                Exceptions.throwIfFatal(throwable);
                downstream.onError(throwable);
                return;
            }
            downstream.onSuccess(t);
        }

        @Override
        public void onError(Throwable e) {
            // If the action fails here, its error is joined with the original one in a
            // CompositeException, original first, so neither is lost.
            Throwable throwable = e;
            try {
                finallyAction.run();
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                throwable = new CompositeException(e, ex);
            }
            downstream.onError(throwable);
        }
    }
}
