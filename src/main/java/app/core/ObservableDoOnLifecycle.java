/*
 * Wraps an upstream Flowable so each subscriber's subscribe, request and cancel events first run
 * caller-supplied callbacks. subscribeActual places a LifecycleObserver between the source and the
 * subscriber. The observer runs the subscribe callback before handing itself downstream as the
 * Subscription, and forwards requests and cancels upstream after their callbacks. It keeps the
 * CANCELLED marker in upstream so terminal events are dropped after a cancel or a failed
 * subscribe.
 */
package app.core;

import io.reactivex.functions.Action;
import org.reactivestreams.Subscription;
import io.reactivex.internal.subscriptions.EmptySubscription;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.internal.subscriptions.SubscriptionHelper;

import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;
import org.reactivestreams.Subscriber;

public final class ObservableDoOnLifecycle<T> extends AbstractFlowable<T, T> {
    private final Action onCancel;
    private final Consumer<? super Subscription> onSubscribe;
    private final ProgressListener onRequest;

    public ObservableDoOnLifecycle(Flowable<T> flowable, Consumer<? super Subscription> consumer, ProgressListener longConsumer, Action action) {
        super(flowable);
        this.onSubscribe = consumer;
        this.onRequest = longConsumer;
        this.onCancel = action;
    }

    @Override
    protected void subscribeActual(Subscriber<? super T> subscriber) {
        this.source.subscribe(new LifecycleObserver(subscriber, this.onSubscribe, this.onRequest, this.onCancel));
    }

    final static class LifecycleObserver<T> implements Subscription, FlowableSubscriber<T> {
        final Action onCancelAction;
        final Consumer<? super Subscription> onSubscribeAction;
        final Subscriber<? super T> downstream;
        final ProgressListener onRequestAction;
        /**
         * Set once in onSubscribe and replaced by CANCELLED on cancel or subscribe failure; the
         * terminal callbacks check that marker.
         */
        Subscription upstream;

        LifecycleObserver(Subscriber<? super T> s, Consumer<? super Subscription> onSubscribe,
                          ProgressListener onRequest, Action onCancel) {
            this.downstream = s;
            this.onSubscribeAction = onSubscribe;
            this.onCancelAction = onCancel;
            this.onRequestAction = onRequest;
        }

        @Override
        public void onSubscribe(Subscription s) {
            try {
                this.onSubscribeAction.accept(s);
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                s.cancel();
                this.upstream = SubscriptionHelper.CANCELLED;
                EmptySubscription.error(ex, this.downstream);
                return;
            }
            // validate rejects a second onSubscribe while upstream is already set, so the
            // downstream is signalled at most once.
            if (SubscriptionHelper.validate(this.upstream, s)) {
                this.upstream = s;
                this.downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T t) {
            this.downstream.onNext(t);
        }

        @Override
        public void onError(Throwable t) {
            // Errors arriving after a cancel go to the global plugin handler rather than being
            // lost.
            if (this.upstream != SubscriptionHelper.CANCELLED) {
                this.downstream.onError(t);
            } else {
                RxJavaPlugins.onError(t);
            }
        }

        @Override
        public void onComplete() {
            if (this.upstream != SubscriptionHelper.CANCELLED) {
                this.downstream.onComplete();
            }
        }

        @Override
        public void request(long n) {
            // A failing request callback is reported globally, yet the request is still passed
            // upstream.
            try {
                this.onRequestAction.onProgress(n);
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                RxJavaPlugins.onError(ex);
            }
            this.upstream.request(n);
        }

        @Override
        public void cancel() {
            // Swapping in CANCELLED before running the action makes repeated cancels no-ops, and
            // finally cancels the real upstream even if the action throws.
            Subscription s = this.upstream;
            if (s != SubscriptionHelper.CANCELLED) {
                this.upstream = SubscriptionHelper.CANCELLED;
                try {
                    this.onCancelAction.run();
                } catch (Throwable ex) {
                    Exceptions.throwIfFatal(ex);
                    RxJavaPlugins.onError(ex);
                } finally {
                    s.cancel();
                }
            }
        }
    }
}
