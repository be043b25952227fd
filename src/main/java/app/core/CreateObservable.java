package app.core;

/**
 * Turns an Observable2 into a Completable2 whose downstream never sees elements, only completion
 * or error.
 */
public final class CreateObservable<T> extends Completable2 implements Loader2<T> {
    final Observable2<T> source;

    public CreateObservable(Observable2<T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        source.subscribe(new CreateObservable.CreateEmitter<>(observer));
    }

    @Override
    public AbstractObservable<T> load() {
        // Builds a separate pipeline over the same source, not through CreateEmitter.
        return RxPlugins.onAssembly(new IgnoreElementsObservable(source));
    }

    static final class CreateEmitter<T>
            implements Disposable, Observer2<T> {

        Disposable upstream;

        final CompletableObserver emitter;

        CreateEmitter(CompletableObserver observer) {
            this.emitter = observer;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Stores d and notifies downstream only when validate accepts it.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;
                emitter.onSubscribe(this);
            }
        }

        // The first element already completes the downstream.
        @Override
        public void onNext(T t) {
            // After the first element isDisposed reports true, though upstream itself is not
            // disposed here.
            this.upstream = DisposableHelper.DISPOSED;
            this.emitter.onComplete();
        }

        @Override
        public void onError(Throwable e) {
            this.upstream = DisposableHelper.DISPOSED;
            this.emitter.onError(e);
        }

        @Override
        public void onComplete() {
            this.upstream = DisposableHelper.DISPOSED;
            this.emitter.onComplete();
        }

        @Override
        public boolean isDisposed() {
            return this.upstream.isDisposed();
        }

        @Override
        public void dispose() {
            this.upstream.dispose();
            this.upstream = DisposableHelper.DISPOSED;
        }
    }
}
