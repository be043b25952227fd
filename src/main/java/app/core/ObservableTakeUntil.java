package app.core;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.Observable;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Emits the source Observable elements until the other Observable
 * emits an element.
 * @param <T> the element type of the source
 * @param <U> the element type of the other Observable, irrelevant
 */
public final class ObservableTakeUntil<T, U> extends AbstractObservable<T, T> {
    final Observable<U> other;

    public ObservableTakeUntil(Observable<T> source, Observable<U> other) {
        super(source);
        this.other = other;
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        TakeUntilMainObserver<T, U> parent = new TakeUntilMainObserver<T, U>(observer);
        observer.onSubscribe(parent);

        other.subscribe(parent.otherObserver);

        source.subscribe(parent);
    }

    /**
     * Observes the main source and takes elements until the other Observable signals.
     * @param <T> the source value type
     * @param <U> the value type of the other Observable
     */
    static final class TakeUntilMainObserver<T, U> extends AtomicReference<Disposable>
            implements Disposable, Observer<T> {

        private static final long serialVersionUID = -2187421758664251153L;

        final Observer<? super T> downstream;

        final TakeUntilOtherObserver<U> otherObserver;

        TakeUntilMainObserver(Observer<? super T> downstream) {
            this.downstream = downstream;
            this.otherObserver = new TakeUntilOtherObserver<U>(this);
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
            DisposableHelper.dispose(otherObserver);
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(get());
        }

        @Override
        public void onSubscribe(Disposable d) {
            DisposableHelper.setOnce(this, d);
        }

        @Override
        public void onNext(T t) {
            if (get() != DisposableHelper.DISPOSED) {
                downstream.onNext(t);
            }
        }

        @Override
        public void onError(Throwable t) {
            DisposableHelper.dispose(otherObserver);
            if (getAndSet(DisposableHelper.DISPOSED) != DisposableHelper.DISPOSED) {
                downstream.onError(t);
            } else {
                RxJavaPlugins.onError(t);
            }
        }

        @Override
        public void onComplete() {
            DisposableHelper.dispose(otherObserver);
            if (getAndSet(DisposableHelper.DISPOSED) != DisposableHelper.DISPOSED) {
                downstream.onComplete();
            }
        }

        void onOtherError(Throwable ex) {
            // only the call that disposes the main side signals downstream
            if (DisposableHelper.dispose(this)) {
                downstream.onError(ex);
            } else {
                RxJavaPlugins.onError(ex);
            }
        }

        void onOtherComplete() {
            // only the call that disposes the main side signals downstream
            if (DisposableHelper.dispose(this)) {
                downstream.onComplete();
            }
        }

        /**
         * Observes the other source.
         * @param <U> the value type of the other source
         */
        static final class TakeUntilOtherObserver<U>
                extends AtomicReference<Disposable>
                implements Observer<U> {

            private static final long serialVersionUID = -1266041316834525931L;

            final TakeUntilMainObserver<?, U> parent;

            TakeUntilOtherObserver(TakeUntilMainObserver<?, U> parent) {
                this.parent = parent;
            }

            @Override
            public void onSubscribe(Disposable d) {
                DisposableHelper.setOnce(this, d);
            }

            @Override
            public void onNext(U t) {
                DisposableHelper.dispose(this);
                parent.onOtherComplete();
            }

            @Override
            public void onError(Throwable t) {
                parent.onOtherError(t);
            }

            @Override
            public void onComplete() {
                parent.onOtherComplete();
            }
        }
    }
}
