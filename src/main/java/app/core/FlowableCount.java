/*
 * Counts the items a Flowable emits and delivers the total as a Single<Long>. Subscribing wraps
 * the observer in a CountSubscriber, which requests every item, bumps a long counter on each
 * onNext, and emits the count on completion or passes the error on. fuseToFlowable lets a
 * Flowable-returning chain use the library's own counting operator on the same source instead. The
 * subscriber is also the Disposable handed to the observer, so disposing it cancels the upstream.
 */
package app.core;

import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.fuseable.FuseToFlowable;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.plugins.RxJavaPlugins;
import org.reactivestreams.Subscription;

/**
 * Count the number of items emitted by the source.
 *
 * @param <T> the source type
 */
public final class FlowableCount<T> extends Single<Long> implements FuseToFlowable<Long> {

    final Flowable<T> source;

    public FlowableCount(Flowable<T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(SingleObserver<? super Long> s) {
        source.subscribe(new CountSubscriber(s));
    }

    @Override
    public Flowable<Long> fuseToFlowable() {
        return RxJavaPlugins.onAssembly(new io.reactivex.internal.operators.flowable.FlowableCount<>(source));
    }

    static final class CountSubscriber implements Disposable, FlowableSubscriber<Object> {
        final SingleObserver<? super Long> downstream;

        Subscription subscription;

        long count;

        CountSubscriber(SingleObserver<? super Long> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Subscription s) {
            // validate refuses a second subscription: it cancels the new one and reports it, so
            // only the first Subscription is kept.
            if (SubscriptionHelper.validate(subscription, s)) {
                subscription = s;
                // The observer gets its Disposable before anything is requested, so it can dispose
                // before any item arrives.
                downstream.onSubscribe(this);
                // Asks for everything at once because only the total matters; an empty source
                // completes with the count still 0, so onSuccess receives 0.
                s.request(Long.MAX_VALUE);
            }
        }

        @Override
        public void onNext(Object t) {
            count++;
        }

        @Override
        public void onError(Throwable t) {
            // Marking the subscription cancelled on termination makes isDisposed report true once
            // a result or error has been delivered.
            subscription = SubscriptionHelper.CANCELLED;
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            subscription = SubscriptionHelper.CANCELLED;
            downstream.onSuccess(count);
        }

        @Override
        public void dispose() {
            // Calling cancel on the CANCELLED marker does nothing, so disposing after termination
            // has no effect.
            subscription.cancel();
            subscription = SubscriptionHelper.CANCELLED;
        }

        @Override
        public boolean isDisposed() {
            return subscription == SubscriptionHelper.CANCELLED;
        }
    }
}
