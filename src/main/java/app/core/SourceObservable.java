package app.core;

public final class SourceObservable<T> extends BaseObservable<T> {
    final ObservableSource<? extends T> source;

    public SourceObservable(ObservableSource<? extends T> source) { this.source = source; }

    @Override
    protected void subscribeActual(final Observer3<? super T> observer) {
        source.subscribe(new SourceObserver<T>(observer));
    }

    static final class SourceObserver<T> implements Disposable, Observer3<T> {
        final Observer3<? super T> downstream;
        Disposable upstream;

        SourceObserver(Observer3<? super T> downstream) { this.downstream = downstream; }

        @Override
        public void dispose() { upstream.dispose(); }

        @Override
        public boolean isDisposed() { return upstream.isDisposed(); }

        @Override
        public void onSubscribe(Disposable d) {
            if (DisposableHelper.validate(upstream, d)) {
                upstream = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T t) { downstream.onNext(t); }

        @Override
        public void onError(Throwable t) { downstream.onError(t); }

    }
}
