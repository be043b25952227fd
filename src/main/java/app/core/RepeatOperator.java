/*
 * Repeats a Flowable: when the source completes, a stop check decides between completing
 * downstream and subscribing to the source again. One SubscriptionArbiter is handed downstream and
 * kept across all subscriptions, so downstream requests carry over from one round to the next.
 * RepeatSubscriber is the subscriber for every round and uses its AtomicInteger value as a work
 * counter, so a source that completes synchronously inside subscribe does not recurse.
 */
package app.core;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscription;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;
import org.reactivestreams.Subscriber;
import io.reactivex.internal.subscriptions.SubscriptionArbiter;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Re-subscribes to the source each time it completes until the stop predicate returns true.
 *
 * @param <T> the value type
 */
public final class RepeatOperator<T> extends AbstractFlowable<T, T> {

    final Availability predicate;

    public RepeatOperator(Flowable<T> source,
                                   Availability predicate) {
        super(source);
        this.predicate = predicate;
    }

    @Override
    public void subscribeActual(Subscriber<? super T> s) {
        // The arbiter reaches downstream before the first subscribe, so requests made in
        // onSubscribe are recorded and later passed on to each source subscription.
        SubscriptionArbiter arbiter = new SubscriptionArbiter(false);
        s.onSubscribe(arbiter);

        RepeatSubscriber<T> rs = new RepeatSubscriber<T>(s, predicate, arbiter, source);
        rs.drain();
    }

    static final class RepeatSubscriber<T> extends AtomicInteger
            implements FlowableSubscriber<T> {

        private static final long serialVersionUID = -7098360935104053232L;

        final Subscriber<? super T> downstream;

        final SubscriptionArbiter arbiter;

        final Publisher<? extends T> source;

        final Availability stopPredicate;

        /**
         * Counts the items emitted in the current round; drain subtracts them from the arbiter's
         * outstanding request before it resubscribes.
         */
        long produced;

        RepeatSubscriber(Subscriber<? super T> actual,
                         Availability stopPredicate, SubscriptionArbiter sa, Publisher<? extends T> source) {
            this.downstream = actual;
            this.arbiter = sa;
            this.source = source;
            this.stopPredicate = stopPredicate;
        }

        @Override
        public void onSubscribe(Subscription s) {
            arbiter.setSubscription(s);
        }

        @Override
        public void onNext(T t) {
            produced++;

            downstream.onNext(t);
        }

        @Override
        public void onError(Throwable t) {
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            boolean b;

            try {
                // A throwing check ends the stream: throwIfFatal rethrows fatal errors, and other
                // errors go to onError. The check runs only after a completion, so the source is
                // always subscribed at least once.
                b = stopPredicate.isAvailable();
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                downstream.onError(e);
                return;
            }

            if (b) {
                downstream.onComplete();
            } else {
                drain();
            }
        }

        void drain() {
            // A nonzero counter means a drain is already looping; the increment tells that loop to
            // run another round instead of nesting.
            if (getAndIncrement() != 0) {
                return;
            }
            int missed = 1;
            for (;;) {
                if (arbiter.isCancelled()) {
                    return;
                }

                long c = produced;
                // With 10 requested and 3 delivered, produced(3) leaves 7 for the next
                // subscription.
                if (c != 0L) {
                    produced = 0L;
                    arbiter.produced(c);
                }

                source.subscribe(this);

                // The loop exits only once every increment made during the round has been
                // consumed.
                missed = addAndGet(-missed);
                if (missed == 0) {
                    break;
                }
            }
        }
    }
}
