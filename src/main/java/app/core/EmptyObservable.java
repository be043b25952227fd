/*
 * Drops every item a Flowable emits and passes on only its completion or error. The subscriber
 * also acts as a queue that always reports empty, so fused consumers poll nothing.
 */
package app.core;

import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;
import io.reactivex.internal.fuseable.QueueSubscription;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public final class EmptyObservable<T> extends AbstractFlowable<T, T> {

    public EmptyObservable(final Flowable<T> source) {
        super(source);
    }

    @Override
    protected void subscribeActual(final Subscriber<? super T> s) {
        source.subscribe(new EmptySubscriber<T>(s));
    }

    /**
     * A single object is the upstream subscriber, the downstream subscription and the fusion
     * queue. Downstream therefore sees only terminal signals, whether it consumes by requests or
     * by polling.
     */
    static final class EmptySubscriber<T> implements FlowableSubscriber<T>, QueueSubscription<T> {

        final Subscriber<? super T> downstream;

        Subscription upstream;

        EmptySubscriber(Subscriber<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Subscription s) {
            if (SubscriptionHelper.validate(upstream, s)) {
                this.upstream = s;
                downstream.onSubscribe(this);
                // request all items; they are dropped in onNext
                s.request(Long.MAX_VALUE);
            }
        }

        @Override
        public void onNext(T t) {

        }

        @Override
        public void onError(Throwable t) {
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public int requestFusion(int mode) {
            // Keeps only the ASYNC bit (2) of QueueSubscription's modes. Async fusion is accepted
            // when asked for, and sync or none returns NONE.
            return mode & 2;
        }

        @Override
        public boolean offer(T value) {
            throw new UnsupportedOperationException("Should not be called!");
        }

        @Override
        public boolean offer(T v1, T v2) {
            throw new UnsupportedOperationException("Should not be called!");
        }

        @MaybeNull
        @Override
        public T poll() {
            // Always empty, so a fused consumer that polls after a signal gets no item and waits
            // for the terminal event.
            return null;
        }

        @Override
        public boolean isEmpty() {
            return true;
        }

        @Override
        public void clear() {

        }

        /**
         * Downstream demand is ignored because no item is ever emitted. Upstream already got an
         * unbounded request in onSubscribe.
         */
        @Override
        public void request(long n) {}

        @Override
        public void cancel() {
            upstream.cancel();
        }
    }
}
