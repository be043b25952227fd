/*
 * Wraps an Observable source so that an error from upstream is first passed to a side-effect
 * handler and then forwarded downstream. Values, completion and the subscription handle pass
 * through unchanged; each subscription creates its own inner observer bound to the shared handler.
 */
package app.core;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;

public final class ErrorHandlingObservable<T> extends Observable<T> {
    final ObservableSource<T> source;
    final ValueConsumer<? super Throwable> onError;

    /**
     * One instance per subscriber, forwarding every signal to it and intercepting only onError.
     */
    final class ErrorHandlingObserver implements Observer<T> {
        private final Observer<? super T> downstream;

        ErrorHandlingObserver(Observer<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Disposable d) {
            this.downstream.onSubscribe(d);
        }

        @Override
        public void onNext(T value) {
            this.downstream.onNext(value);
        }

        @Override
        public void onError(Throwable e) {
            Throwable error;
            try {
                // The handler runs before downstream sees the error, so its effects are visible by
                // the time the subscriber reacts.
                ErrorHandlingObservable.this.onError.accept(e);
                error = e;
            } catch (Throwable handlerError) {
                // Fatal JVM errors escape here instead of being wrapped.
                Exceptions.throwIfFatal(handlerError);
                // A failing handler does not swallow the original error: the subscriber receives
                // both in one CompositeException.
                error = new CompositeException(e, handlerError);
            }
            this.downstream.onError(error);
        }

        @Override
        public void onComplete() {
            this.downstream.onComplete();
        }
    }

    public ErrorHandlingObservable(ObservableSource<T> source, ValueConsumer<? super Throwable> handler) {
        super();
        this.source = source;
        this.onError = handler;
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        this.source.subscribe(new ErrorHandlingObserver(observer));
    }
}
