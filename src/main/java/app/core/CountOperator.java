/*
 * Counts the items a Flowable emits and emits that count as one Long when the source completes. An
 * empty source yields 0, and an error is forwarded without a count.
 */
package app.core;

import io.reactivex.internal.subscriptions.DeferredScalarSubscription;

import io.reactivex.Flowable;


import io.reactivex.FlowableSubscriber;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;
import io.reactivex.internal.subscriptions.SubscriptionHelper;

public final class CountOperator<T> extends AbstractFlowable<T, Long> {

    public CountOperator(final Flowable<T> source) {
        super(source);
    }

    @Override
    protected void subscribeActual(final Subscriber<? super Long> s) {
        source.subscribe(new CountSubscriber(s));
    }

    /**
     * Extends DeferredScalarSubscription, which holds the final value until downstream requests
     * it. It also serves as the subscription passed downstream.
     */
    static final class CountSubscriber extends DeferredScalarSubscription<Long>
            implements FlowableSubscriber<Object> {

        private static final long serialVersionUID = 4973004223787171406L;

        Subscription upstream;

        long count;

        CountSubscriber(final Subscriber<? super Long> downstream) {
            super(downstream);
        }

        @Override
        public void onSubscribe(final Subscription s) {
            if (SubscriptionHelper.validate(upstream, s)) {
                this.upstream = s;
                this.downstream.onSubscribe(this);
                // All items are requested upstream at once. This is independent of downstream
                // demand, which only governs delivery of the single result.
                s.request(Long.MAX_VALUE);
            }
        }

        @Override
        public void onNext(final Object t) {
            count++;
        }

        @Override
        public void onError(final Throwable t) {
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            // complete emits the count when downstream has requested it, and otherwise stores it
            // until a request arrives.
            complete(count);
        }

        @Override
        public void cancel() {
            // This cancels both the deferred result and the upstream, so no further items are
            // counted.
            super.cancel();
            upstream.cancel();
        }

    }
}
