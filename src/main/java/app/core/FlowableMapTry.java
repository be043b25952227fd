/*
 * Maps the values on every rail of a ParallelFlowable. When the mapper throws, an error handler
 * chooses to retry the same value, skip it, stop the rail, or fail it. subscribe wraps each rail's
 * subscriber in one of two nearly identical per-rail subscribers and subscribes the source with
 * them, keeping the source's parallelism. A subscriber that is already conditional gets the
 * conditional wrapper, so its accept-or-reject answer is passed back upstream. Each wrapper keeps
 * a done flag so that, after it stops or fails a rail, it ignores or reroutes the rail's later
 * signals.
 */
package app.core;

import io.reactivex.internal.fuseable.ConditionalSubscriber;

import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.parallel.ParallelFailureHandling;
import io.reactivex.parallel.ParallelFlowable;
import io.reactivex.plugins.RxJavaPlugins;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * Maps each upstream value onto a return type; when the mapper fails, the
 * error handler decides whether to retry, skip, stop or signal the error.
 *
 * @param <T> the upstream value type
 * @param <R> the mapped return value
 */
public final class FlowableMapTry<T, R> extends ParallelFlowable<R> {

    final ParallelFlowable<T> source;

    final Function<? super T, ? extends R> mapper;

    final BiFunction<? super Long, ? super Throwable, ParallelFailureHandling> errorHandler;

    public FlowableMapTry(ParallelFlowable<T> source, Function<? super T, ? extends R> mapper,
            BiFunction<? super Long, ? super Throwable, ParallelFailureHandling> errorHandler) {
        this.source = source;
        this.mapper = mapper;
        this.errorHandler = errorHandler;
    }

    @Override
    public void subscribe(Subscriber<? super R>[] subscribers) {
        // validate checks that the array length matches parallelism(); on a mismatch it signals an
        // error to each given subscriber, and the source is not subscribed.
        if (!validate(subscribers)) {
            return;
        }
        int n = subscribers.length;

        @SuppressWarnings("unchecked")
        Subscriber<T>[] parents = new Subscriber[n];

        for (int i = 0; i < n; i++) {
            Subscriber<? super R> s = subscribers[i];
            if (s instanceof ConditionalSubscriber) {
                parents[i] = new ConditionalMapTrySubscriber<T, R>((ConditionalSubscriber<? super R>) s, mapper, errorHandler);
            } else {
                parents[i] = new MapTrySubscriber<T, R>(s, mapper, errorHandler);
            }
        }

        source.subscribe(parents);
    }

    @Override
    public int parallelism() {
        return source.parallelism();
    }

    /**
     * Per-rail wrapper for a plain downstream Subscriber. It implements ConditionalSubscriber so
     * that an upstream able to call tryOnNext learns whether a value was emitted.
     */
    static final class MapTrySubscriber<T, R> implements Subscription, ConditionalSubscriber<T> {

        final Subscriber<? super R> downstream;

        final Function<? super T, ? extends R> mapper;

        final BiFunction<? super Long, ? super Throwable, ParallelFailureHandling> errorHandler;

        Subscription upstream;

        boolean done;

        MapTrySubscriber(Subscriber<? super R> actual, Function<? super T, ? extends R> mapper,
                BiFunction<? super Long, ? super Throwable, ParallelFailureHandling> errorHandler) {
            this.downstream = actual;
            this.mapper = mapper;
            this.errorHandler = errorHandler;
        }

        @Override
        public void request(long n) {
            // Requests and cancellations pass straight through, so downstream demand is the
            // upstream demand. That is why a value that is not emitted must be topped up with
            // request(1) in onNext.
            upstream.request(n);
        }

        @Override
        public void cancel() {
            upstream.cancel();
        }

        @Override
        public void onSubscribe(Subscription s) {
            if (SubscriptionHelper.validate(this.upstream, s)) {
                this.upstream = s;

                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T t) {
            // A false result means no value reached downstream: it was skipped, or the rail was
            // just terminated. The single request(1) replaces the skipped value's demand; after
            // termination, done blocks the request.
            if (!tryOnNext(t)) {
                if (!done) {
                    upstream.request(1);
                }
            }
        }

        @Override
        public boolean tryOnNext(T t) {
            if (done) {
                return false;
            }

            // Counts failures for this value only: the handler receives 1 after the first failure,
            // 2 after the second, and so on. It starts again at 0 for the next value.
            long retryCount = 0L;
            for (;;) {
                R v;
                try {
                    // A null result is turned into an exception, so it reaches the error handler
                    // like a thrown one.
                    v = ObjectHelper.requireNonNull(mapper.apply(t), "The mapper returned a null value");
                } catch (Throwable ex) {
                    // Fatal errors are rethrown here rather than offered to the handler.
                    Exceptions.throwIfFatal(ex);

                    ParallelFailureHandling action;
                    try {
                        retryCount++;
                        action = ObjectHelper.requireNonNull(errorHandler.apply(retryCount, ex),
                                "The errorHandler returned a null item");
                    } catch (Throwable ex2) {
                        Exceptions.throwIfFatal(ex2);
                        cancel();
                        onError(new CompositeException(ex, ex2));
                        return false;
                    }

                    // Example: a handler that returns RETRY while the count is below 3 and SKIP
                    // after that. A value whose mapper always throws is tried three times, the
                    // handler sees 1, 2 and 3, and tryOnNext returns false. onNext then requests a
                    // replacement.
                    switch (action) {
                    case RETRY:
                        // Goes back to mapper.apply with the same value. The loop only ends once
                        // the handler answers something other than RETRY.
                        continue;
                    case SKIP:
                        return false;
                    case STOP:
                        // Cancel comes before onComplete so the upstream stops sending. onComplete
                        // sets done, and later signals from this rail are dropped.
                        cancel();
                        onComplete();
                        return false;
                    default: // any other action signals the error
                        // Any action not handled above, including ERROR, fails the rail with the
                        // mapper's original exception.
                        cancel();
                        onError(ex);
                        return false;
                    }
                }

                downstream.onNext(v);
                // Returns true whenever a value was mapped, because a plain Subscriber cannot
                // reject it.
                return true;
            }
        }

        @Override
        public void onError(Throwable t) {
            // An error arriving after the rail has finished, for example after STOP, goes to the
            // global RxJavaPlugins error handler rather than being lost or delivered twice.
            if (done) {
                RxJavaPlugins.onError(t);
                return;
            }
            done = true;
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            // A second completion, such as upstream completing after STOP, is dropped so
            // downstream sees a single terminal signal.
            if (done) {
                return;
            }
            done = true;
            downstream.onComplete();
        }
    }

    /**
     * Same as MapTrySubscriber, except that a mapped value goes through the downstream's
     * tryOnNext. The downstream's accept or reject answer becomes this wrapper's answer.
     */
    static final class ConditionalMapTrySubscriber<T, R> implements Subscription, ConditionalSubscriber<T> {

        final ConditionalSubscriber<? super R> downstream;

        final Function<? super T, ? extends R> mapper;

        final BiFunction<? super Long, ? super Throwable, ParallelFailureHandling> errorHandler;

        Subscription upstream;

        boolean done;

        ConditionalMapTrySubscriber(ConditionalSubscriber<? super R> actual, Function<? super T, ? extends R> mapper,
                BiFunction<? super Long, ? super Throwable, ParallelFailureHandling> errorHandler) {
            this.downstream = actual;
            this.mapper = mapper;
            this.errorHandler = errorHandler;
        }

        @Override
        public void request(long n) {
            upstream.request(n);
        }

        @Override
        public void cancel() {
            upstream.cancel();
        }

        @Override
        public void onSubscribe(Subscription s) {
            if (SubscriptionHelper.validate(this.upstream, s)) {
                this.upstream = s;

                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T t) {
            // A false result here also covers a mapped value that the downstream rejected, so a
            // rejected value gets a replacement request too.
            if (!tryOnNext(t)) {
                if (!done) {
                    upstream.request(1);
                }
            }
        }

        @Override
        public boolean tryOnNext(T t) {
            if (done) {
                return false;
            }

            // Failures are counted per value and start again at 0 for each value, as in the plain
            // wrapper.
            long retryCount = 0L;
            for (;;) {
                R v;
                try {
                    v = ObjectHelper.requireNonNull(mapper.apply(t), "The mapper returned a null value");
                } catch (Throwable ex) {
                    Exceptions.throwIfFatal(ex);

                    ParallelFailureHandling action;
                    try {
                        retryCount++;
                        action = ObjectHelper.requireNonNull(errorHandler.apply(retryCount, ex),
                                "The errorHandler returned a null item");
                    } catch (Throwable ex2) {
                        Exceptions.throwIfFatal(ex2);
                        cancel();
                        onError(new CompositeException(ex, ex2));
                        return false;
                    }

                    switch (action) {
                    case RETRY:
                        continue;
                    case SKIP:
                        return false;
                    case STOP:
                        cancel();
                        onComplete();
                        return false;
                    default: // any other action signals the error
                        cancel();
                        onError(ex);
                        return false;
                    }
                }

                // Returns the downstream's own answer, so a value can be mapped yet still count as
                // not consumed.
                return downstream.tryOnNext(v);
            }
        }

        @Override
        public void onError(Throwable t) {
            // Late errors go to RxJavaPlugins once the rail is done.
            if (done) {
                RxJavaPlugins.onError(t);
                return;
            }
            done = true;
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            // Completion after done is ignored so the downstream is terminated at most once.
            if (done) {
                return;
            }
            done = true;
            downstream.onComplete();
        }
    }
}
