/*
 * Parallel map operator: each rail's items pass through the mapper before reaching that rail's
 * subscriber. subscribe wraps every downstream subscriber in a mapping subscriber and hands the
 * wrapped array to the source, so rail count and order are unchanged. Subscribers that implement
 * FilterPredicate get a conditional wrapper whose test result flows back to the source. Requests
 * and cancellation pass straight through, so each upstream item yields at most one downstream
 * item.
 */
package app.core;

import io.reactivex.exceptions.Exceptions;
import io.reactivex.parallel.ParallelFlowable;
import io.reactivex.FlowableSubscriber;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.plugins.RxJavaPlugins;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;
import io.reactivex.internal.subscriptions.SubscriptionHelper;

public final class ObservableMap<T, R> extends ParallelFlowable<R> {
    final ParallelFlowable<T> source;
    final Function<? super T, ? extends R> mapper;

    public ObservableMap(ParallelFlowable<T> source, Function<? super T, ? extends R> mapper) {
        this.source = source;
        this.mapper = mapper;
    }

    @Override
    public void subscribe(Subscriber<? super R>[] s) {
        // validate rejects an array whose length differs from parallelism(), and in that case
        // nothing is subscribed upstream.
        if (this.validate(s)) {
            int len = s.length;
            Subscriber<? super T>[] parents = new Subscriber[len];

            for (int i = 0; i < len; ++i) {
                Subscriber<? super R> z = s[i];
                // Slot i of parents serves s[i], so each rail keeps its own subscriber.
                if (z instanceof FilterPredicate) {
                    parents[i] = new MapConditionalSubscriber<>((FilterPredicate)z, this.mapper);
                } else {
                    parents[i] = new MapSubscriber<>(z, this.mapper);
                }
            }

            this.source.subscribe(parents);
        }
    }

    @Override
    public int parallelism() {
        // Mapping changes no rail count, so the source's parallelism is reported unchanged.
        return this.source.parallelism();
    }

    /**
     * Wraps one plain rail subscriber. done blocks any signal after a terminal event, so the
     * downstream sees at most one onError or onComplete.
     */
    static final class MapSubscriber<T, R> implements Subscription, FlowableSubscriber<T> {
        final Subscriber<? super R> downstream;
        final Function<? super T, ? extends R> mapper;
        Subscription upstream;
        boolean done;

        MapSubscriber(Subscriber<? super R> actual, Function<? super T, ? extends R> mapper) {
            this.downstream = actual;
            this.mapper = mapper;
        }

        @Override
        public void request(long n) {
            this.upstream.request(n);
        }

        @Override
        public void cancel() {
            this.upstream.cancel();
        }

        @Override
        public void onSubscribe(Subscription s) {
            // Accepts only the first subscription, since SubscriptionHelper.validate rejects a
            // second one. This wrapper then goes downstream as the subscription.
            if (SubscriptionHelper.validate(this.upstream, s)) {
                this.upstream = s;
                this.downstream.onSubscribe(this);
            }

        }

        @Override
        public void onNext(T t) {
            if (!this.done) {
                R v;
                try {
                    // A null mapper result becomes a NullPointerException here, so nulls never
                    // reach downstream.
                    v = ObjectHelper.requireNonNull(this.mapper.apply(t), "The mapper returned a null value");
                } catch (Throwable e) {
                    // Fatal errors are rethrown. For any other error, upstream is cancelled before
                    // the error is sent, so no more items arrive after it.
                    Exceptions.throwIfFatal(e);
                    this.cancel();
                    this.onError(e);
                    return;
                }

                this.downstream.onNext(v);
            }

        }

        @Override
        public void onError(Throwable t) {
            if (this.done) {
                // Errors after termination go to the global RxJava error handler instead of
                // downstream.
                RxJavaPlugins.onError(t);
            } else {
                this.done = true;
                this.downstream.onError(t);
            }

        }

        @Override
        public void onComplete() {
            if (!this.done) {
                this.done = true;
                this.downstream.onComplete();
            }

        }
    }

    /**
     * Same as MapSubscriber but for FilterPredicate downstreams. It adds test, so the verdict on
     * the mapped value is returned upstream.
     */
    static final class MapConditionalSubscriber<T, R> implements Subscription, FilterPredicate<T> {
        final FilterPredicate<? super R> downstream;
        final Function<? super T, ? extends R> mapper;
        Subscription upstream;
        boolean done;

        MapConditionalSubscriber(FilterPredicate<? super R> actual, Function<? super T, ? extends R> mapper) {
            this.downstream = actual;
            this.mapper = mapper;
        }

        @Override
        public void request(long n) {
            this.upstream.request(n);
        }

        @Override
        public void cancel() {
            this.upstream.cancel();
        }

        @Override
        public void onSubscribe(Subscription s) {
            if (SubscriptionHelper.validate(this.upstream, s)) {
                this.upstream = s;
                this.downstream.onSubscribe(this);
            }

        }

        @Override
        public void onNext(T t) {
            if (!this.done) {
                R v;
                try {
                    v = ObjectHelper.requireNonNull(this.mapper.apply(t), "The mapper returned a null value");
                } catch (Throwable e) {
                    Exceptions.throwIfFatal(e);
                    this.cancel();
                    this.onError(e);
                    return;
                }

                this.downstream.onNext(v);
            }

        }

        @Override
        public boolean test(T t) {
            // false means the item was not taken: either the stream already ended, or mapping
            // failed and the error was signalled.
            if (this.done) {
                return false;
            } else {
                R v;
                try {
                    v = ObjectHelper.requireNonNull(this.mapper.apply(t), "The mapper returned a null value");
                } catch (Throwable e) {
                    Exceptions.throwIfFatal(e);
                    this.cancel();
                    this.onError(e);
                    return false;
                }

                // Otherwise the downstream's own test decides on the mapped value.
                return this.downstream.test(v);
            }
        }

        @Override
        public void onError(Throwable t) {
            if (this.done) {
                RxJavaPlugins.onError(t);
            } else {
                this.done = true;
                this.downstream.onError(t);
            }

        }

        @Override
        public void onComplete() {
            if (!this.done) {
                this.done = true;
                this.downstream.onComplete();
            }

        }
    }
}
