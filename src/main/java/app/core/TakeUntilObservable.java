/*
 * Maybe operator that relays the source's single signal unless the other Publisher emits or
 * completes first, which completes the downstream instead; an error from the other is passed down
 * as an error. The main observer holds the source's Disposable and the other observer holds the
 * Subscription, and whichever side first swaps the main reference to DISPOSED is the only one that
 * signals downstream.
 */
package app.core;

import io.reactivex.MaybeSource;
import io.reactivex.MaybeObserver;
import io.reactivex.FlowableSubscriber;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.plugins.RxJavaPlugins;
import org.reactivestreams.Publisher;
import org.reactivestreams.Subscription;

import java.util.concurrent.atomic.AtomicReference;

public final class TakeUntilObservable<T, U> extends SourcedObservable<T, T> {
    final Publisher<U> other;

    public TakeUntilObservable(MaybeSource<T> source, Publisher<U> other) {
        super(source);
        this.other = other;
    }

    @Override
    protected void subscribeActual(MaybeObserver<? super T> child) {
        TakeUntilMainObserver<T, U> parent = new TakeUntilMainObserver<>(child);
        // Downstream gets the parent first so it can dispose before any signal arrives, and the
        // other Publisher is subscribed before the source so it can cut the source off early.
        child.onSubscribe(parent);
        this.other.subscribe(parent.otherObserver);
        this.source.subscribe(parent);
    }

    static final class TakeUntilMainObserver<T, U> extends AtomicReference<Disposable> implements Disposable, MaybeObserver<T> {
        private static final long serialVersionUID = -2187421758664251153L;
        final MaybeObserver<? super T> downstream;
        final TakeUntilOtherObserver<U> otherObserver;

        TakeUntilMainObserver(MaybeObserver<? super T> downstream) {
            this.downstream = downstream;
            this.otherObserver = new TakeUntilOtherObserver<>(this);
        }

        @Override // app.core.Disposable
        public void dispose() {
            // Disposing stops both sides: the source's Disposable and the other's Subscription.
            DisposableHelper.dispose(this);
            SubscriptionHelper.cancel(this.otherObserver);
        }

        @Override // app.core.Disposable
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(get());
        }

        @Override // app.core.MaybeObserver
        public void onSubscribe(Disposable d) {
            DisposableHelper.set(this, d);
        }

        @Override // app.core.MaybeObserver
        public void onSuccess(T t) {
            // The other is cancelled before the atomic swap, and the getAndSet lets only the first
            // terminal event through, so a signal after disposal is dropped.
            SubscriptionHelper.cancel(this.otherObserver);
            if (getAndSet(DisposableHelper.DISPOSED) != DisposableHelper.DISPOSED) {
                this.downstream.onSuccess(t);
            }
        }

        @Override // app.core.MaybeObserver
        public void onError(Throwable t) {
            SubscriptionHelper.cancel(this.otherObserver);
            if (getAndSet(DisposableHelper.DISPOSED) != DisposableHelper.DISPOSED) {
                this.downstream.onError(t);
            } else {
                // A late error cannot go downstream, so it is routed to the global handler rather
                // than lost.
                RxJavaPlugins.onError(t);
            }
        }

        @Override // app.core.MaybeObserver
        public void onComplete() {
            SubscriptionHelper.cancel(this.otherObserver);
            if (getAndSet(DisposableHelper.DISPOSED) != DisposableHelper.DISPOSED) {
                this.downstream.onComplete();
            }
        }

        void otherError(Throwable t) {
            // dispose returns true only for the call that actually did the disposing, which keeps
            // a second terminal event from reaching downstream.
            if (DisposableHelper.dispose(this)) {
                this.downstream.onError(t);
            } else {
                RxJavaPlugins.onError(t);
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
                // Requests Long.MAX_VALUE, meaning unbounded, since any single item ends the
                // operator.
                SubscriptionHelper.setOnce(this, s, Long.MAX_VALUE);
            }

            @Override
            public void onNext(Object t) {
                // The first item cancels the other stream and completes downstream; the item
                // itself is ignored.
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
