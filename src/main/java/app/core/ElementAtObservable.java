package app.core;

public final class ElementAtObservable<T> extends BaseMaybe<T> implements FuseToSingle<T> {
    final ObservableSource2<T> source;
    final long targetIndex;

    public ElementAtObservable(ObservableSource2<T> source, long targetIndex) {
        this.source = source;
        this.targetIndex = targetIndex;
    }

    @Override
    public void subscribeActual(Observer2<? super T> t) {
        source.subscribe(new ElementAtObserver<T>(t, targetIndex));
    }

    @Override
    public Observable2<T> toObservable() {
        return RxJavaPlugins.onAssembly(new ElementAtStream<T>(source, targetIndex, null, false));
    }

    static final class ElementAtObserver<T> implements Observer<T>, Disposable {
        final Observer2<? super T> downstream;
        final long count;

        Disposable upstream;

        long index;

        boolean done;

        ElementAtObserver(Observer2<? super T> actual, long index) {
            this.downstream = actual;
            this.count = index;
        }

        @Override
        public void onSubscribe(Disposable d) {
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void dispose() {
            upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }
            long cur = index;

            if (cur == count) {
                done = true;
                upstream.dispose();
                downstream.onSuccess(t);
                return;
            }

            index = cur + 1;
        }

        @Override
        public void onError(Throwable t) {
            if (done) {
                RxJavaPlugins.onError(t);
                return;
            }
            done = true;
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            if (!done) {
                done = true;
                downstream.onComplete();
            }
        }

    }
}
