/*
 * Operator that forwards every upstream item and, once a forwarded item passes the predicate,
 * cancels upstream and completes. The matching item itself is delivered first. FilterObserver sits
 * between source and subscriber in both roles: it receives items and passes request and cancel
 * straight through. Its done flag stops later signals from reaching downstream after completion or
 * error.
 */
package app.core;

import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.plugins.RxJavaPlugins;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * Relays the items of a {@link Flowable} until one of them passes the predicate,
 * then cancels the source and completes.
 *
 * @param <T> the value type
 */
public final class FilterOperator<T> extends AbstractFlowable<T, T> {
    final ItemFilter<? super T> predicate;

    public FilterOperator(Flowable<T> source, ItemFilter<? super T> predicate) {
        super(source);
        this.predicate = predicate;
    }

    @Override
    protected void subscribeActual(Subscriber<? super T> s) {
        source.subscribe(new FilterObserver<T>(s, predicate));
    }

    static final class FilterObserver<T> implements Subscription, FlowableSubscriber<T> {

        final ItemFilter<? super T> filter;
        final Subscriber<? super T> downstream;

        Subscription upstream;

        boolean done;

        FilterObserver(Subscriber<? super T> actual, ItemFilter<? super T> filter) {
            this.downstream = actual;
            this.filter = filter;
        }

        @Override
        public void onSubscribe(Subscription d) {
            // validate rejects a second subscription, so upstream is assigned only once.
            if (SubscriptionHelper.validate(this.upstream, d)) {
                this.upstream = d;

                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }

            // The item is emitted before it is tested, so the match reaches downstream. For
            // example, with the predicate x > 2 and the source 1,2,3,4, downstream gets 1,2,3 and
            // then completes.
            downstream.onNext(t);

            try {
                if (!filter.test(t)) {
                    return;
                }
            } catch (Throwable e) {
                // Fatal errors are rethrown. Any other error cancels upstream and ends the stream
                // with that error instead of completion.
                Exceptions.throwIfFatal(e);
                upstream.cancel();
                onError(e);
                return;
            }

            // done is set before cancelling, so any signal that upstream still sends is ignored or
            // routed to RxJavaPlugins.
            done = true;
            upstream.cancel();
            downstream.onComplete();
        }

        @Override
        public void onError(Throwable t) {
            if (done) {
                // A second terminal error cannot go downstream, so it goes to the global error
                // handler.
                RxJavaPlugins.onError(t);
            } else {
                done = true;
                downstream.onError(t);
            }
        }

        @Override
        public void onComplete() {
            if (!done) {
                done = true;
                downstream.onComplete();
            }
        }

        @Override
        public void request(long items) {
            upstream.request(items);
        }

        @Override
        public void cancel() {
            upstream.cancel();
        }
    }
}
