package app.core;

import java.util.concurrent.atomic.AtomicReference;

public final class TakeUntilObservable<T, U> extends AbstractObservableOperator<T, T> {
    final ObservableSource2<U> other;

    public TakeUntilObservable(Observable2<T> source, ObservableSource2<U> other) {
        super(source);
        this.other = other;
    }

    @Override
    protected void subscribeActual(Observer2<? super T> child) {
        TakeUntilMainObserver<T, U> parent = new TakeUntilMainObserver<>(child);
        child.onSubscribe(parent);
        this.other.subscribe(parent.otherObserver);
        this.source.subscribe(parent);
    }

    static final class TakeUntilMainObserver<T, U> extends AtomicReference<Disposable> implements Disposable, Observer2<T> {
        private static final long serialVersionUID = -2187421758664251153L;
        final Observer2<? super T> downstream;
        final TakeUntilOtherObserver<U> otherObserver;

        TakeUntilMainObserver(Observer2<? super T> downstream) {
            this.downstream = downstream;
            this.otherObserver = new TakeUntilOtherObserver<>(this);
        }

        @Override // app.core.Disposable
        public void dispose() {
            DisposableHelper.dispose(this);
            SubscriptionHelper.cancel(this.otherObserver);
        }

        @Override // app.core.Disposable
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(get());
        }

        @Override // app.core.Observer2
        public void onSubscribe(Disposable d) {
            DisposableHelper.set(this, d);
        }

        @Override // app.core.Observer2
        public void onNext(T t) {
            SubscriptionHelper.cancel(this.otherObserver);
            if (getAndSet(DisposableHelper.DISPOSED) != DisposableHelper.DISPOSED) {
                this.downstream.onNext(t);
            }
        }

        @Override // app.core.Observer2
        public void onError(Throwable t) {
            SubscriptionHelper.cancel(this.otherObserver);
            if (getAndSet(DisposableHelper.DISPOSED) != DisposableHelper.DISPOSED) {
                this.downstream.onError(t);
            } else {
                RxPlugins.onError(t);
            }
        }

        @Override // app.core.Observer2
        public void onComplete() {
            SubscriptionHelper.cancel(this.otherObserver);
            if (getAndSet(DisposableHelper.DISPOSED) != DisposableHelper.DISPOSED) {
                this.downstream.onComplete();
            }
        }

        void otherError(Throwable t) {
            if (DisposableHelper.dispose(this)) {
                this.downstream.onError(t);
            } else {
                RxPlugins.onError(t);
            }
        }

        void otherComplete() {
            if (DisposableHelper.dispose(this)) {
                this.downstream.onComplete();
            }
        }

        static final class TakeUntilOtherObserver<U> extends AtomicReference<Subscription> implements FlowableSubscriber<U> {
            private static final long serialVersionUID = -1266041316834525931L;
            final TakeUntilMainObserver<?, U> parent;

            TakeUntilOtherObserver(TakeUntilMainObserver<?, U> parent) {
                this.parent = parent;
            }

            @Override // app.core.FlowableSubscriber
            public void onSubscribe(Subscription s) {
                SubscriptionHelper.setOnce(this, s, Long.MAX_VALUE);
            }

            @Override
            public void onNext(Object t) {
                SubscriptionHelper.cancel(this);
                this.parent.otherComplete();
            }

            @Override
            public void onError(Throwable t) {
                this.parent.otherError(t);
            }

            @Override
            public void onComplete() {
                this.parent.otherComplete();
            }
        }
    }
}
