/*
 * Parallel RxJava operator that runs a side effect on every item of each rail and, when it throws,
 * asks an error handler whether to retry, skip, stop or fail. subscribe wraps each downstream rail
 * subscriber in one of two wrappers, picking the conditional one when the downstream is a
 * FilterPredicate so its accept/reject verdict can flow back. Both wrappers pass request and
 * cancel straight upstream, run the consumer inside test, and forward an item only after the
 * consumer returns normally. A per-rail done flag makes terminal signals one-shot, and once it is
 * set test drops every item.
 */
package app.core;

import io.reactivex.parallel.ParallelFailureHandling;

import org.reactivestreams.Subscription;
import io.reactivex.functions.BiFunction;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.parallel.ParallelFlowable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.plugins.RxJavaPlugins;
import org.reactivestreams.Subscriber;
import io.reactivex.internal.subscriptions.SubscriptionHelper;

public final class RetryOperator<T> extends ParallelFlowable<T> {

    /**
     * Upstream rails; parallelism() reports its rail count unchanged.
     */
    final ParallelFlowable<T> source;

    /**
     * Side effect run on each item; an item is passed on only when this returns without throwing.
     */
    final ValueConsumer<? super T> predicate;
    /**
     * Given the attempt count for the current item (starting at 1) and the thrown error, picks how
     * to proceed; it must not return null.
     */
    final BiFunction<? super Long, ? super Throwable, ParallelFailureHandling> errorHandler;

    public RetryOperator(ParallelFlowable<T> source,
                              ValueConsumer<? super T> predicate,
                              BiFunction<? super Long, ? super Throwable, ParallelFailureHandling> errorHandler) {
        this.source = source;
        this.predicate = predicate;
        this.errorHandler = errorHandler;
    }

    @Override
    public void subscribe(Subscriber<? super T>[] subscribers) {
        // validate checks the array length against the rail count; on a mismatch it signals the
        // subscribers itself and nothing is subscribed upstream.
        if (!validate(subscribers)) {
            return;
        }
        int n = subscribers.length;

        @SuppressWarnings("unchecked")
        final Subscriber<? super T>[] parents = new Subscriber[n];

        for (int i = 0; i < n; i++) {
            final Subscriber<? super T> z = subscribers[i];
            // A downstream that can report acceptance gets the conditional wrapper, so items it
            // rejects are replaced by a fresh request.
            if (z instanceof FilterPredicate) {
                parents[i] = new RetryConditionalSubscriber<>((FilterPredicate<? super T>) z, predicate, errorHandler);
            } else {
                parents[i] = new RetrySubscriber<>(z, predicate, errorHandler);
            }
        }

        // Wrappers are subscribed as one array, so upstream rail i feeds wrapper i, which feeds
        // subscriber i.
        source.subscribe(parents);
    }

    @Override
    public int parallelism() {
        return source.parallelism();
    }


    /**
     * Wrapper for an ordinary downstream subscriber; it also exposes test so an upstream that
     * supports conditional delivery can call it directly.
     */
    static final class RetrySubscriber<T>
            implements Subscription, FilterPredicate<T> {

        final Subscriber<? super T> downstream;
        final ValueConsumer<? super T> predicate;
        final BiFunction<? super Long, ? super Throwable, ParallelFailureHandling> errorHandler;

        Subscription upstream;

        /**
         * Set by the first onError or onComplete; later errors go to the global RxJava handler and
         * later completions are ignored.
         */
        boolean done;

        RetrySubscriber(Subscriber<? super T> actual,
                                 ValueConsumer<? super T> predicate,
                                 BiFunction<? super Long, ? super Throwable, ParallelFailureHandling> errorHandler) {
            this.downstream = actual;
            this.predicate = predicate;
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
            // validate cancels and reports a second subscription, so upstream is set exactly once
            // before downstream sees this wrapper.
            if (SubscriptionHelper.validate(this.upstream, s)) {
                this.upstream = s;

                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T t) {
            // A dropped item used one unit of demand without reaching downstream, so one more is
            // requested to keep downstream's demand whole.
            if (!test(t)) {
                upstream.request(1);
            }
        }

        @Override
        public boolean test(T t) {
            if (done) {
                return false;
            }
            // Counts consumer calls for this item only; it restarts at 0 for every item.
            long attempts = 0;
            for (;;) {
                attempts++;
                try {
                    predicate.accept(t);
                } catch (Throwable ex) {
                    Exceptions.throwIfFatal(ex);
                    ParallelFailureHandling action;
                    try {
                        // A handler that throws or returns null ends the rail with the consumer
                        // error and the handler error combined.
                        action = ObjectHelper.requireNonNull(errorHandler.apply(attempts, ex), "The errorHandler returned a null item");
                    } catch (Throwable exc) {
                        Exceptions.throwIfFatal(exc);
                        cancel();
                        onError(new CompositeException(ex, exc));
                        return false;
                    }

                    // Example: a handler returning RETRY while attempts < 3 and SKIP afterwards
                    // runs the consumer three times for an item that keeps failing, then drops it
                    // and returns false.
                    switch (action)
                    {
                        case SKIP:
                            break;
                        // STOP cancels upstream and completes downstream normally, discarding the
                        // failing item.
                        case STOP:
                            cancel();
                            onComplete();
                            break;
                        case RETRY:
                            continue;
                        // The remaining choice (ERROR) cancels upstream and fails downstream with
                        // the consumer's own error.
                        default:
                            cancel();
                            onError(ex);
                            break;
                    }
                    // Reached only for SKIP, STOP or ERROR; RETRY jumps back to call the consumer
                    // again.
                    return false;
                }
                // Forwarded only after the consumer succeeded; returning true tells a conditional
                // upstream that demand was used.
                downstream.onNext(t);
                return true;
            }
        }

        @Override
        public void onError(Throwable t) {
            if (done) {
                RxJavaPlugins.onError(t);
                return;
            }
            done = true;
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            done = true;
            downstream.onComplete();
        }
    }

    /**
     * Same retry loop as RetrySubscriber, but the downstream's own test verdict becomes this
     * wrapper's result.
     */
    static final class RetryConditionalSubscriber<T>
            implements Subscription, FilterPredicate<T> {

        final FilterPredicate<? super T> downstream;

        final ValueConsumer<? super T> predicate;

        final BiFunction<? super Long, ? super Throwable, ParallelFailureHandling> errorHandler;

        Subscription upstream;

        boolean done;

        RetryConditionalSubscriber(FilterPredicate<? super T> actual,
                                            ValueConsumer<? super T> predicate,
                                            BiFunction<? super Long, ? super Throwable, ParallelFailureHandling> errorHandler) {
            this.downstream = actual;
            this.predicate = predicate;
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
            if (SubscriptionHelper.validate(upstream, s)) {
                this.upstream = s;

                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T t) {
            if (!test(t)) {
                // Once a terminal signal has been sent, for example after STOP or ERROR, no
                // replacement is requested.
                if (!done) {
                    upstream.request(1);
                }
            }
        }

        @Override
        public boolean test(T t) {
            if (done) {
                return false;
            }
            long attempts = 0;
            for (;;) {
                attempts++;
                try {
                    predicate.accept(t);
                } catch (Throwable ex) {
                    Exceptions.throwIfFatal(ex);
                    ParallelFailureHandling action;
                    try {
                        action = ObjectHelper.requireNonNull(errorHandler.apply(attempts, ex), "The errorHandler returned a null item");
                    } catch (Throwable exc) {
                        Exceptions.throwIfFatal(exc);
                        cancel();
                        onError(new CompositeException(ex, exc));
                        return false;
                    }

                    switch (action)
                    {
                        case SKIP:
                            break;
                        case STOP:
                            cancel();
                            onComplete();
                            break;
                        case RETRY:
                            continue;
                        default:
                            cancel();
                            onError(ex);
                            break;
                    }
                    return false;
                }
                // Downstream decides whether the item counts; false here makes onNext request a
                // replacement.
                return downstream.test(t);
            }
        }

        @Override
        public void onError(Throwable t) {
            if (done) {
                RxJavaPlugins.onError(t);
                return;
            }
            done = true;
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            done = true;
            downstream.onComplete();
        }
    }

}
