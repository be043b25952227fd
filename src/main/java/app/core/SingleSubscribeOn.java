package app.core;

import java.util.concurrent.atomic.AtomicReference;

public final class SingleSubscribeOn<T> extends Observable<T> {

    final ObservableSource<? extends T> source;

    final Scheduler scheduler;

    public SingleSubscribeOn(ObservableSource<? extends T> source, Scheduler scheduler) {
        this.source = source;
        this.scheduler = scheduler;
    }

    @Override
    protected void subscribeActual(final Observer3<? super T> observer) {
        final SubscribeOnObserver<T> parent = new SubscribeOnObserver<T>(observer, source);
        observer.onSubscribe(parent);

        Disposable f = scheduler.schedule(parent);

        parent.container.add(f);
    }

    static final class SubscribeOnObserver<T> extends AtomicReference<Disposable>
            implements Disposable, Observer3<T>, Runnable {

        private static final long serialVersionUID = 7000911171163930287L;

        final Observer3<? super T> downstream;

        final DisposableContainer container;

        final ObservableSource<? extends T> source;

        SubscribeOnObserver(Observer3<? super T> actual, ObservableSource<? extends T> source) {
            this.downstream = actual;
            this.source = source;
            this.container = new DisposableContainer();
        }

        @Override
        public void onSubscribe(Disposable d) {
            DisposableHelper.set(this, d);
        }

        @Override
        public void onSuccess(T value) {
            downstream.onSuccess(value);
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
            container.dispose();
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(get());
        }

        @Override
        public void run() {
            source.subscribe(this);
        }
    }
}
