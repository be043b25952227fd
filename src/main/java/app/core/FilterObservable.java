package app.core;

public final class FilterObservable<T> extends AbstractObservable<T> {
    final ObservableSource<T> source;
    final ItemFilter<? super T> predicate;

    public FilterObservable(ObservableSource<T> source, ItemFilter<? super T> predicate) {
        this.source = source;
        this.predicate = predicate;
    }

    @Override
    protected void subscribeActual(Observer2<? super T> observer) {
        source.subscribe(new FilterObserver<T>(observer, predicate));
    }

    static final class FilterObserver<T> implements Disposable, Observer3<T> {
        final Observer2<? super T> downstream;
        final ItemFilter<? super T> predicate;

        Disposable upstream;

        FilterObserver(Observer2<? super T> downstream, ItemFilter<? super T> predicate) {
            this.downstream = downstream;
            this.predicate = predicate;
        }

        /**
         * DISPOSED is stored before the old upstream is disposed, so isDisposed reports true from
         * then on.
         */
        @Override
        public void dispose() {
            Disposable d = upstream;
            upstream = DisposableHelper.DISPOSED;
            d.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Stores upstream and announces this observer downstream only when setOnce accepts the
            // disposable.
            if (DisposableHelper.setOnce(upstream, d)) {
                upstream = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T value) {
            boolean b;
            try {
                // An exception from the predicate reaches downstream as onError instead of an
                // item; fatal errors are rethrown first.
                b = predicate.test(value);
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                downstream.onError(e);
                return;
            }

            // A rejected value completes the downstream without emitting.
            if (b) {
                downstream.onNext(value);
            } else {
                downstream.onComplete();
            }
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }
    }
}
