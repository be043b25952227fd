package app.core;

public final class SourceAdapter<T> extends Completable2 {

    final ObservableSource<T> source;

    public SourceAdapter(ObservableSource<T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(CompletableObserver s) {
        source.subscribe(new AdapterObserver<T>(s));
    }

    static final class AdapterObserver<T> implements Observer3<T> {

        final CompletableObserver downstream;

        AdapterObserver(CompletableObserver downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void onSubscribe(Disposable d) {
            downstream.onSubscribe(d);
        }

        @Override
        public void onSuccess(T value) {
            downstream.onComplete();
        }

    }
}
