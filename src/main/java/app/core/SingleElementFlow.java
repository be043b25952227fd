/*
 * Turns a Flowable into a Maybe that succeeds with its only element, completes when the source is
 * empty, and signals IllegalArgumentException when a second element arrives. subscribeActual wraps
 * each MaybeObserver in a SingleElementSubscriber that requests every element, holds the first one
 * and decides the outcome on the terminal signal. That subscriber is also the Disposable the
 * observer receives. fuseToFlowable offers a FlowableSingle view of the same source for operator
 * fusion.
 */
package app.core;

import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;
import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.fuseable.FuseToFlowable;
import io.reactivex.internal.operators.flowable.FlowableSingle;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.plugins.RxJavaPlugins;
import org.reactivestreams.Subscription;

public final class SingleElementFlow<T> extends Maybe<T> implements FuseToFlowable<T> {

    final Flowable<T> source;
    public SingleElementFlow(Flowable<T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(MaybeObserver<? super T> s) {
        source.subscribe(new SingleElementSubscriber(s));
    }

    @Override
    public Flowable<T> fuseToFlowable() {
        return RxJavaPlugins.onAssembly(new FlowableSingle(source, null, false));
    }

    /**
     * Per-subscription state: value holds the first element, done blocks signals after a terminal
     * event, and upstream becomes SubscriptionHelper.CANCELLED once terminated or disposed.
     */
    static final class SingleElementSubscriber<T> implements Disposable, FlowableSubscriber<T> {

        final MaybeObserver<? super T> downstream;

        T value;

        Subscription upstream;

        boolean done;
        SingleElementSubscriber(MaybeObserver<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Subscription s) {
            // validate accepts only the first subscription. Requesting Long.MAX_VALUE makes the
            // source deliver everything, which is needed to see whether a second element exists.
            if (SubscriptionHelper.validate(upstream, s)) {
                upstream = s;
                downstream.onSubscribe(this);
                s.request(Long.MAX_VALUE);
            }
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }
            // Reactive Streams forbids null elements, so a non-null value means one element is
            // already stored. A second element cancels upstream and errors downstream once.
            if (value != null) {
                done = true;
                upstream.cancel();
                upstream = SubscriptionHelper.CANCELLED;
                downstream.onError(new IllegalArgumentException("Sequence contains more than one element!"));
                return;
            }
            value = t;
        }

        @Override
        public void onError(Throwable t) {
            // Errors that arrive after a terminal event go to the global RxJavaPlugins handler
            // rather than to the observer.
            if (done) {
                RxJavaPlugins.onError(t);
                return;
            }
            done = true;
            upstream = SubscriptionHelper.CANCELLED;
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            done = true;
            upstream = SubscriptionHelper.CANCELLED;
            // value is cleared before emitting, so the subscriber no longer holds a reference to
            // the element.
            T v = value;
            value = null;
            if (v == null) {
                downstream.onComplete();
            } else {
                downstream.onSuccess(v);
            }
        }

        @Override
        public void dispose() {
            upstream.cancel();
            upstream = SubscriptionHelper.CANCELLED;
        }

        @Override
        public boolean isDisposed() {
            return upstream == SubscriptionHelper.CANCELLED;
        }
    }
}
