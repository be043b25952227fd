/*
 * Observable operator that relays source items and completes only when both the source and a
 * Completable have finished. Subscribing hands the downstream one TakeUntilSubscriber, then
 * subscribes it to the source and its inner OtherSubscriber to the completable, in that order. An
 * error from either side disposes the other and is passed on. HalfSerializer uses the subscriber's
 * own AtomicInteger counter and shared error holder to keep onNext and terminal calls from
 * overlapping and to let only the first terminal event through.
 */
package app.core;

import io.reactivex.disposables.Disposable;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.util.AtomicThrowable;
import io.reactivex.internal.util.HalfSerializer;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class TakeUntilPublisher<T> extends AbstractObservable<T, T> {

    final CompletableSource other;

    public TakeUntilPublisher(Observable<T> source, CompletableSource other) {
        super(source);
        this.other = other;
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        TakeUntilSubscriber<T> parent = new TakeUntilSubscriber<>(observer);
        // onSubscribe goes first so the downstream can dispose before any upstream signal arrives.
        observer.onSubscribe(parent);
        source.subscribe(parent);
        other.subscribe(parent.otherObserver);
    }

    /**
     * Extending AtomicInteger supplies the work-in-progress counter that HalfSerializer uses.
     */
    static final class TakeUntilSubscriber<T> extends AtomicInteger implements Observer<T>, Disposable {

        private static final long serialVersionUID = -4592979584110982903L;

        final Observer<? super T> downstream;

        final AtomicReference<Disposable> upstream;

        final OtherSubscriber otherObserver;

        final AtomicThrowable errors;

        /**
         * Both done flags are volatile because the two sides may finish on different threads.
         * Example: the source completes while the other is pending, so nothing is sent;
         * otherComplete then sees sourceDone and completes the downstream.
         */
        volatile boolean sourceDone;

        volatile boolean otherDone;

        TakeUntilSubscriber(Observer<? super T> observer) {
            this.downstream = observer;
            this.upstream = new AtomicReference<>();
            this.otherObserver = new OtherSubscriber(this);
            this.errors = new AtomicThrowable();
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            DisposableHelper.set(upstream, disposable);
        }

        @Override
        public void onNext(T value) {
            HalfSerializer.onNext(downstream, value, this, errors);
        }

        @Override
        public void onError(Throwable exp) {
            // A source error cancels the completable so it cannot signal afterwards.
            DisposableHelper.dispose(otherObserver);
            HalfSerializer.onError(downstream, exp, this, errors);
        }

        @Override
        public void onComplete() {
            sourceDone = true;
            if (otherDone) {
                HalfSerializer.onComplete(downstream, this, errors);
            }
        }

        @Override
        public boolean isDisposed() {
            // Only the source side is checked here, though dispose clears both.
            return DisposableHelper.isDisposed(upstream.get());
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(upstream);
            DisposableHelper.dispose(otherObserver);
        }

        void otherError(Throwable exp) {
            DisposableHelper.dispose(upstream);
            HalfSerializer.onError(downstream, exp, this, errors);
        }

        void otherComplete() {
            otherDone = true;
            if (sourceDone) {
                HalfSerializer.onComplete(downstream, this, errors);
            }
        }

        static final class OtherSubscriber extends AtomicReference<Disposable> implements CompletableObserver {
            private static final long serialVersionUID = -2935427570954647017L;

            final TakeUntilSubscriber<?> parent;

            OtherSubscriber(TakeUntilSubscriber<?> parent) {
                this.parent = parent;
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                // Keeping the disposable here lets the parent cancel the completable through
                // DisposableHelper.dispose(otherObserver).
                DisposableHelper.set(this, disposable);
            }


            @Override
            public void onError(Throwable exp) {
                parent.otherError(exp);
            }

            @Override
            public void onComplete() {
                parent.otherComplete();
            }
        }
    }
}
