package app.core;

public final class ConsumerObservable<T> extends Observable<T> {
    final ObservableSource<T> source;

    final Consumer<? super Disposable> consumer;

    /**
     * Constructs a ConsumerObservable instance with the given source and callback.
     *
     * @param source     the source ObservableSource instance
     * @param consumer   called with the Disposable when the source is subscribed to
     */
    public ConsumerObservable(ObservableSource<T> source, Consumer<? super Disposable> consumer) {
        super();
        this.source = source;
        this.consumer = consumer;

    }

    @Override
    protected void subscribeActual(Observer3<? super T> observer3) {
        source.subscribe(new ConsumerObserver<T>(observer3,consumer));
    }
    static final class ConsumerObserver<T> implements Observer3<T> {

        final Observer3<? super T> downstream;
        boolean failed;
        final Consumer<? super Disposable> consumer;
        /**
         * Constructs a ConsumerObserver with the actual observer and the callback.
         *
         * @param actual      the observer to forward events and calls to in the end
         * @param consumer    called with the Disposable on subscription
         */
        ConsumerObserver(Observer3<? super T> actual, Consumer<? super Disposable> consumer) {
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
        public void onNext(T t) {
            if (failed) {
                return;
            }
            downstream.onNext(t);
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
