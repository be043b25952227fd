/*
 * Flowable that waits for a Maybe's single value, maps it to a Publisher, and streams that
 * Publisher's items downstream. One FlatMapSubscriber plays every role: it observes the Maybe,
 * subscribes itself to the mapped Publisher, and is the Subscription handed downstream. Requests
 * made before the inner Publisher exists are accumulated in requested and replayed once its
 * Subscription arrives. Because MaybeObserver and Subscriber share onError and onComplete, a Maybe
 * that fails or completes empty ends the downstream directly, and so does the inner Publisher.
 */
package app.core;

import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;
import io.reactivex.MaybeObserver;
import io.reactivex.MaybeSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Function;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public final class FlatMapFlowable<T, R> extends Flowable<R> {
    final MaybeSource<T> source;
    final Function<? super T, ? extends Publisher<? extends R>> mapper;

    public FlatMapFlowable(MaybeSource<T> source, Function<? super T, ? extends Publisher<? extends R>> mapper) {
        this.source = source;
        this.mapper = mapper;
    }

    @Override
    protected void subscribeActual(Subscriber<? super R> s) {
        source.subscribe(new FlatMapSubscriber<>(s, mapper));
    }

    // Waits for the source value, maps it to a publisher and relays that publisher's items downstream.
    static final class FlatMapSubscriber<T, R> extends AtomicReference<Subscription> implements Subscription, MaybeObserver<T>, FlowableSubscriber<R> {

        private static final long serialVersionUID = -8948264376121066672L;

        /**
         * The subscriber that receives the mapped items.
         */
        final Subscriber<? super R> downstream;
        final Function<? super T, ? extends Publisher<? extends R>> mapper;
        /**
         * Holds downstream demand until the inner Subscription is set.
         */
        final AtomicLong requested;

        /**
         * The Maybe's Disposable, set once in onSubscribe(Disposable).
         */
        Disposable upstream;

        FlatMapSubscriber(Subscriber<? super R> downstream,
                          Function<? super T, ? extends Publisher<? extends R>> mapper) {
            this.downstream = downstream;
            this.mapper = mapper;
            this.requested = new AtomicLong();
        }

        @Override
        public void onNext(R t) {
            downstream.onNext(t);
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
        public void request(long n) {
            // Forwards n to the inner Subscription if it is already set, otherwise adds n to
            // requested for later.
            SubscriptionHelper.deferredRequest(this, requested, n);
        }

        @Override
        public void cancel() {
            // upstream is assigned before downstream receives this Subscription, so it is non-null
            // here. Cancelling disposes the Maybe and cancels the inner Subscription, or marks it
            // cancelled if it has not arrived yet.
            upstream.dispose();
            SubscriptionHelper.cancel(this);
        }

        @Override
        public void onSubscribe(Disposable d) {
            // validate rejects a second Disposable, so downstream.onSubscribe runs only once.
            if(DisposableHelper.validate(upstream, d)) {
                upstream = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(T t) {
            Publisher p;
            try {
                // A throwing mapper or a null Publisher becomes a downstream onError. Fatal errors
                // are rethrown instead.
                p = ObjectHelper.requireNonNull(mapper.apply(t), "The mapper returned a null Publisher");
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                downstream.onError(e);
                return;
            }
            // From here on, this subscriber's onNext, onError and onComplete relay the inner
            // Publisher's signals.
            p.subscribe(this);
        }

        @Override
        public void onSubscribe(Subscription subscription) {
            // Stores the inner Subscription only once, then requests any demand accumulated in
            // requested.
            SubscriptionHelper.deferredSetOnce(this, requested, subscription);
        }
    }
}
