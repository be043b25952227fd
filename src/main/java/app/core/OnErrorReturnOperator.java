/*
 * Replaces an upstream error with a single fallback value. Each subscriber is wrapped in an
 * OnErrorReturnObserver, which passes items and completion through unchanged. On error, the
 * observer asks resumeFunction for a value, emits it and then completes. If the function throws,
 * downstream gets a CompositeException holding both errors. If it returns null, downstream gets a
 * NullPointerException whose cause is the original error. Dispose calls go straight to the
 * upstream Disposable.
 */
package app.core;

import io.reactivex.disposables.Disposable;

import io.reactivex.exceptions.CompositeException;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Function;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;

public final class OnErrorReturnOperator<T> extends AbstractObservable<T, T> {

    final Function<? super Throwable, ? extends T> resumeFunction;

    public OnErrorReturnOperator(ObservableSource<T> source, Function<? super Throwable, ? extends T> resumeFunction) {
        super(source);
        this.resumeFunction = resumeFunction;
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        source.subscribe(new OnErrorReturnObserver<>(observer, resumeFunction));
    }

    static final class OnErrorReturnObserver<T> implements Observer<T>, Disposable {

        final Observer<? super T> downstream;

        final Function<? super Throwable, ? extends T> resumeFunction;

        Disposable upstream;

        OnErrorReturnObserver(Observer<? super T> actual, Function<? super Throwable, ? extends T> resumeFunction) {
            this.downstream = actual;
            this.resumeFunction = resumeFunction;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Only the first Disposable is accepted. A second onSubscribe is rejected by
            // DisposableHelper.validate rather than replacing the stored upstream.
            if (DisposableHelper.validate(upstream, d)) {
                upstream = d;

                // The observer passes itself downstream, so a downstream dispose reaches the
                // upstream through dispose() below.
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void dispose() {
            // upstream is set in onSubscribe, so dispose and isDisposed rely on onSubscribe having
            // run first.
            upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        @Override
        public void onNext(T t) {
            downstream.onNext(t);
        }

        @Override
        public void onError(Throwable t) {
            T v;
            try {
                v = resumeFunction.apply(t);
            } catch (Throwable e) {
                // Fatal errors are rethrown here instead of being wrapped and sent downstream.
                Exceptions.throwIfFatal(e);
                // Both errors are kept: the original upstream error first, then the one from
                // resumeFunction.
                downstream.onError(new CompositeException(t, e));
                return;
            }

            if (v == null) {
                NullPointerException e2 = new NullPointerException("The supplied value is null");
                e2.initCause(t);
                downstream.onError(e2);
                return;
            }
            // The original error never reaches downstream. With a function that maps any error to
            // -1, the sequence 1, 2, error becomes 1, 2, -1, complete.
            downstream.onNext(v);
            downstream.onComplete();
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }
    }
}
