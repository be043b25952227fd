/*
 * Emits, for each source item, the combiner's result applied to that item and the latest value
 * from a second publisher. The other publisher is subscribed first with unbounded demand and only
 * stores its latest value. Source items that arrive before any value is stored are dropped and
 * replaced by a request for one more. Downstream demand goes to the source only. An error from
 * either side cancels the other and ends the stream, source completion ends it, and completion of
 * the other side changes nothing.
 */
package app.core;

import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.BiFunction;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.subscribers.SerializedSubscriber;
import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public final class FlowableWithLatestFrom<T, U, R> extends AbstractFlowable<T, R> {

    final BiFunction<? super T, ? super U, ? extends R> combiner;
    final Publisher<? extends U> other;

    public FlowableWithLatestFrom(Flowable<T> source, BiFunction<? super T, ? super U, ? extends R> combiner, Publisher<? extends U> other) {
        super(source);
        this.combiner = combiner;
        this.other = other;
    }

    @Override
    protected void subscribeActual(Subscriber<? super R> subscriber) {
        // Serialized because the other publisher can signal an error on its own thread while the
        // source is emitting.
        SerializedSubscriber<R> serializedSubscriber = new SerializedSubscriber<R>(subscriber);
        WithLatestFromSubscriber<T, U, R> wlf = new WithLatestFromSubscriber<T, U, R>(serializedSubscriber, combiner);
        // Downstream gets its Subscription before either upstream exists, and early requests are
        // held in requested.
        serializedSubscriber.onSubscribe(wlf);

        // Subscribed before the source, so a value that is available at once is stored before the
        // first source item.
        other.subscribe(new OtherSubscriber2(wlf));

        source.subscribe(wlf);
    }

    /**
     * Its own AtomicReference value is the latest item from the other publisher; null means none
     * has arrived yet.
     */
    static final class WithLatestFromSubscriber<T, U, R> extends AtomicReference<U> implements Subscription, FilterPredicate<T> {

        private static final long serialVersionUID = -312246233408980075L;
        final BiFunction<? super T, ? super U, ? extends R> combiner;
        final Subscriber<? super R> downstream;
        final AtomicReference<Subscription> upstream = new AtomicReference<Subscription>();
        final AtomicLong requested = new AtomicLong();
        final AtomicReference<Subscription> otherSubscription = new AtomicReference<Subscription>();

        WithLatestFromSubscriber(Subscriber<? super R> downstream, BiFunction<? super T, ? super U, ? extends R> combiner) {
            this.downstream = downstream;
            this.combiner = combiner;
        }

        @Override
        public void onSubscribe(Subscription s) {
            // Sets the source subscription once and replays the demand that built up in requested
            // before it arrived.
            SubscriptionHelper.deferredSetOnce(upstream, requested, s);
        }

        @Override
        public void onNext(T t) {
            // A dropped item still used one unit of demand, so one more is requested. For example,
            // downstream asking for 3 with the first item dropped still receives 3.
            if (!test(t)) {
                upstream.get().request(1L);
            }
        }

        @Override
        public boolean test(T t) {
            final U u = get();
            if (u != null) {
                R r;
                try {
                    // A null combiner result counts as an error.
                    r = ObjectHelper.requireNonNull(combiner.apply(t, u), "The combiner returned a null value");
                } catch (Throwable e) {
                    Exceptions.throwIfFatal(e);
                    // Cancels both sides before signalling the error, so no further items are
                    // combined.
                    cancel();
                    downstream.onError(e);
                    return false;
                }
                downstream.onNext(r);
                return true;
            }
            return false;
        }

        @Override
        public void onError(Throwable t) {
            SubscriptionHelper.cancel(otherSubscription);
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            SubscriptionHelper.cancel(otherSubscription);
            downstream.onComplete();
        }

        @Override
        public void request(long n) {
            SubscriptionHelper.deferredRequest(upstream, requested, n);
        }

        @Override
        public void cancel() {
            SubscriptionHelper.cancel(upstream);
            SubscriptionHelper.cancel(otherSubscription);
        }

        /**
         * Returns false when the slot is already set or cancelled, and the new subscription is
         * then cancelled.
         */
        public boolean setOther(Subscription o) {
            return SubscriptionHelper.setOnce(otherSubscription, o);
        }

        public void onOtherError(Throwable t) {
            // Only the source is cancelled, because the other side has already terminated.
            SubscriptionHelper.cancel(upstream);
            downstream.onError(t);
        }

    }

    final class OtherSubscriber2 implements FlowableSubscriber<U> {
        private final WithLatestFromSubscriber<T, U, R> parent;

        OtherSubscriber2(WithLatestFromSubscriber<T, U, R> parent) {
            this.parent = parent;
        }

        @Override
        public void onSubscribe(Subscription s) {
            if (parent.setOther(s)) {
                // Requests unbounded demand, since only the latest value is kept.
                s.request(Long.MAX_VALUE);
            }
        }

        @Override
        public void onNext(U t) {
            // An ordered store without a full barrier; test reads the value with get().
            parent.lazySet(t);
        }

        @Override
        public void onError(Throwable t) {
            parent.onOtherError(t);
        }

        @Override
        public void onComplete() {
            // completion of the other source does not end the stream
        }
    }

}
