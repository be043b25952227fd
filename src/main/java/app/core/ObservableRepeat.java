/*
 * Re-subscribes to the source each time it completes until the repeat count is used up, and
 * repeats without end for Long.MAX_VALUE. A single SubscriptionArbiter is given downstream once
 * and switched to each new upstream subscription, so outstanding demand carries across passes.
 * Items delivered during a pass are reported to the arbiter before the next subscribe. resubscribe
 * uses the inherited AtomicInteger as a work counter, so a source that completes synchronously
 * loops instead of recursing.
 */
package app.core;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscription;
import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;
import org.reactivestreams.Subscriber;
import io.reactivex.internal.subscriptions.SubscriptionArbiter;

import java.util.concurrent.atomic.AtomicInteger;

public final class ObservableRepeat<T> extends AbstractFlowable<T, T> {
    final long count;

    public ObservableRepeat(Flowable<T> source, long count) {
        super(source);
        this.count = count;
    }

    @Override
    public void subscribeActual(Subscriber<? super T> s) {
        // With false, the arbiter does not cancel the previous subscription when it is replaced by
        // the next one.
        SubscriptionArbiter sa = new SubscriptionArbiter(false);
        s.onSubscribe(sa);

        long c = count;
        // For count 3, remaining is 2: the first subscription plus two resubscribes give three
        // passes.
        long remaining = c == Long.MAX_VALUE ? Long.MAX_VALUE : c - 1;

        RepeatObserver<T> rs = new RepeatObserver<T>(s, remaining, sa, source);
        rs.resubscribe();
    }

    static final class RepeatObserver<T> extends AtomicInteger implements FlowableSubscriber<T> {
        private static final long serialVersionUID = -7098360935104053232L;

        final Subscriber<? super T> downstream;

        final SubscriptionArbiter arbiter;

        final Publisher<? extends T> source;

        long remaining;

        long emitted;

        RepeatObserver(Subscriber<? super T> actual, long count,
                         SubscriptionArbiter sa, Publisher<? extends T> source) {
            this.downstream = actual;
            this.arbiter = sa;
            this.source = source;
            this.remaining = count;
        }

        @Override
        public void onSubscribe(Subscription s) {
            arbiter.setSubscription(s);
        }

        @Override
        public void onNext(T t) {
            emitted++;
            downstream.onNext(t);
        }

        @Override
        public void onError(Throwable t) {
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            // r is tested before the decrement: with remaining 2, completions see r = 2 and then 1
            // and resubscribe, and the third sees 0 and completes downstream.
            long r = remaining;
            if (r != Long.MAX_VALUE) {
                remaining = r - 1;
            }
            if (r != 0) {
                resubscribe();
            } else {
                downstream.onComplete();
            }
        }

        void resubscribe() {
            // Only the call that lifts the counter from 0 runs the loop; calls made during
            // source.subscribe only increment it and are handled through missed.
            if (getAndIncrement() == 0) {
                int missed = 1;
                for (;;) {
                    // Stops as soon as downstream has cancelled.
                    if (arbiter.isCancelled()) {
                        return;
                    }

                    long e = emitted;
                    // Deducting the items already delivered from the requested amount keeps the
                    // next pass from receiving more than downstream asked for.
                    if (e != 0L) {
                        emitted = 0L;
                        arbiter.produced(e);
                    }

                    source.subscribe(this);

                    // A nonzero result means more resubscribe calls arrived while subscribing, so
                    // the loop runs again.
                    missed = addAndGet(-missed);
                    if (missed == 0) {
                        break;
                    }
                }
            }
        }
    }
}
