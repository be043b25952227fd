package app.core;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

public final class ConsumerObservable<T> extends Single<T> {
    final SingleSource<T> source;

    final Consumer<? super Disposable> consumer;

    /**
     * Constructs a ConsumerObservable instance with the given source and callback.
     *
     * @param source     the source SingleSource instance
     * @param consumer   called with the Disposable when the source is subscribed to
     */
    public ConsumerObservable(SingleSource<T> source, Consumer<? super Disposable> consumer) {
        super();
        this.source = source;
        this.consumer = consumer;

    }

    @Override
    protected void subscribeActual(SingleObserver<? super T> observer3) {
        source.subscribe(new ConsumerObserver<T>(observer3,consumer));
    }
    static final class ConsumerObserver<T> implements SingleObserver<T> {

        final SingleObserver<? super T> downstream;
        boolean failed;
        final Consumer<? super Disposable> consumer;
        /**
         * Constructs a ConsumerObserver with the actual observer and the callback.
         *
         * @param actual      the observer to forward events and calls to in the end
         * @param consumer    called with the Disposable on subscription
         */
        ConsumerObserver(SingleObserver<? super T> actual, Consumer<? super Disposable> consumer) {
            super();
            this.downstream = actual;
            this.consumer = consumer;
        }

        @Override
        public void onSubscribe(Disposable d) {
            try {
                consumer.accept(d);
            }catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                failed = true;
                d.dispose();
                EmptyDisposable.error(e, downstream);
                return;
            }
            downstream.onSubscribe(d);
        }

        @Override
        public void onSuccess(T t) {
            if (failed) {
                return;
            }
            downstream.onSuccess(t);
        }

        @Override
        public void onError(Throwable t) {
            if (failed) {
                RxJavaPlugins.onError(t);
            } else {
                downstream.onError(t);
            }
        }

    }
}
