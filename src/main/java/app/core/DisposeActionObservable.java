package app.core;

import java.util.concurrent.atomic.AtomicReference;

public final class DisposeActionObservable<T> extends Observable<T> {

    final ObservableSource<T> source;

    final Action onDispose;


    public DisposeActionObservable(ObservableSource<T> source, Action onDispose) {
        this.source = source;
        this.onDispose = onDispose;
    }


    @Override
    protected void subscribeActual(Observer3<? super T> observer3) {
        source.subscribe( new DisposeActionObserver<T>(observer3, onDispose));
    }
    static final class DisposeActionObserver<T>
            extends AtomicReference<Action> implements Disposable, Observer3<T> {

        /**
         * SerialID for Serializable
         */
        private static final long serialVersionUID = -8583764624474935784L;

        final Observer3<? super T> downstream;

        Disposable upstream;

        /**
         * Constructor
         *
         * @param downstream  the observer receiving the events
         * @param onDispose   The action that have to be executed on dispose
         */
        DisposeActionObserver(Observer3<? super T> downstream, Action onDispose) {
            super();
            this.downstream = downstream;
            lazySet(onDispose);
        }

        @Override
        public void dispose() {
            Action a = getAndSet(null);
            if (a != null) {
                try {
                    a.run();
                } catch (Throwable ex) {
                    Exceptions.throwIfFatal(ex);
                    RxJavaPlugins.onError(ex);
                }

                upstream.dispose();
            }
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }


        @Override
        public void onSubscribe(Disposable d) {
            if (DisposableHelper.validate(upstream,d)) {
                upstream = d;
                downstream.onSubscribe(this);
            }
        }
        @Override
        public void onNext(T t) {
            downstream.onNext(t);
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

    }
}
