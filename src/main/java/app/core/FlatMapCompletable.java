/*
 * Completable that maps each item of a Flowable to a CompletableSource, runs at most
 * maxConcurrency of them at once and completes when the upstream and every inner source have
 * finished. FlatMapCompletableObserver uses its own AtomicInteger value as a count of open work.
 * The count starts at 1 for the upstream, rises for each inner source and falls on each
 * completion, and reaching zero ends the downstream. Inner sources are kept in a
 * CompositeDisposable, so dispose cancels them together with the upstream. Errors gather in an
 * AtomicThrowable and are sent at once or held until all work ends, as delayErrors chooses.
 * fuseToFlowable builds a FlowableFlatMapCompletable from the same arguments.
 */
package app.core;

import io.reactivex.internal.fuseable.FuseToFlowable;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;
import io.reactivex.Flowable;
import io.reactivex.internal.operators.flowable.FlowableFlatMapCompletable;
import io.reactivex.FlowableSubscriber;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Function;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.internal.util.AtomicThrowable;
import io.reactivex.plugins.RxJavaPlugins;
import org.reactivestreams.Subscription;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class FlatMapCompletable<T> extends Completable implements FuseToFlowable<T> {
    final Flowable<T> source;
    final Function<? super T, ? extends CompletableSource> mapper;
    final boolean delayErrors;
    final int maxConcurrency;

    public FlatMapCompletable(Flowable<T> source, Function<? super T, ? extends CompletableSource> mapper, boolean delayErrors, int maxConcurrency) {
        this.source = source;
        this.mapper = mapper;
        this.delayErrors = delayErrors;
        this.maxConcurrency = maxConcurrency;
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        // Each subscription gets its own observer, so no counting or error state is shared between
        // subscribers.
        this.source.subscribe(new FlatMapCompletableObserver(observer, this.mapper, this.delayErrors, this.maxConcurrency));
    }

    @Override
    public Flowable<T> fuseToFlowable() {
        return RxJavaPlugins.onAssembly(new FlowableFlatMapCompletable(this.source, this.mapper, this.delayErrors, this.maxConcurrency));
    }

    static final class FlatMapCompletableObserver<T> extends AtomicInteger implements Disposable, FlowableSubscriber<T> {
        private static final long serialVersionUID = 8443155186132538303L;
        volatile boolean done;
        Subscription upstream;
        final CompletableObserver downstream;
        final Function<? super T, ? extends CompletableSource> mapper;
        final boolean delayErrors;
        final AtomicThrowable errors;
        final CompositeDisposable set;
        final int maxConcurrency;

        FlatMapCompletableObserver(CompletableObserver observer, Function<? super T, ? extends CompletableSource> mapper, boolean delayErrors, int maxConcurrency) {
            this.downstream = observer;
            this.mapper = mapper;
            this.delayErrors = delayErrors;
            this.errors = new AtomicThrowable();
            this.set = new CompositeDisposable();
            this.maxConcurrency = maxConcurrency;
            // The initial 1 stands for the upstream; its onComplete removes that unit.
            this.lazySet(1);
        }

        @Override
        public void onSubscribe(Subscription s) {
            if (SubscriptionHelper.validate(this.upstream, s)) {
                this.upstream = s;
                this.downstream.onSubscribe(this);
                int mc = this.maxConcurrency;
                // Integer.MAX_VALUE means no limit, so everything is requested. Otherwise
                // maxConcurrency items are requested up front and each finished inner source asks
                // for one more, which keeps at most that many running.
                if (mc == Integer.MAX_VALUE) {
                    s.request(Long.MAX_VALUE);
                } else {
                    s.request(mc);
                }
            }

        }

        @Override
        public void onNext(T value) {
            CompletableSource cs;
            try {
                cs = ObjectHelper.requireNonNull(this.mapper.apply(value), "The mapper returned a null CompletableSource");
            } catch (Throwable ex) {
                // A mapper failure cancels the upstream and goes through onError; fatal errors are
                // rethrown first.
                Exceptions.throwIfFatal(ex);
                this.upstream.cancel();
                this.onError(ex);
                return;
            }

            // The count is raised before subscribing, so an inner source that finishes at once
            // cannot bring it to zero too early.
            this.getAndIncrement();
            FlatMapCompletableObserver<T>.InnerObserver inner = new FlatMapCompletableObserver.InnerObserver();
            // Once disposed, the set refuses new members and the inner source is not subscribed.
            if (!this.done && this.set.add(inner)) {
                cs.subscribe(inner);
            }

        }

        @Override
        public void onError(Throwable e) {
            // addThrowable fails once the errors have been terminated, meaning the downstream
            // already got its terminal signal, so the late error goes to RxJavaPlugins.onError.
            if (this.errors.addThrowable(e)) {
                // With delayErrors an error counts as one finished unit; the last unit to finish
                // emits all collected errors, and otherwise a replacement item is requested.
                if (this.delayErrors) {
                    if (this.decrementAndGet() == 0) {
                        e = this.errors.terminate();
                        this.downstream.onError(e);
                    } else if (this.maxConcurrency != Integer.MAX_VALUE) {
                        this.upstream.request(1L);
                    }
                } else {
                    // Without delayErrors all work is cancelled, and getAndSet(0) lets only the
                    // first caller that sees a positive count signal the downstream.
                    this.dispose();
                    if (this.getAndSet(0) > 0) {
                        e = this.errors.terminate();
                        this.downstream.onError(e);
                    }
                }
            } else {
                RxJavaPlugins.onError(e);
            }

        }

        @Override
        public void onComplete() {
            // Reached both from upstream completion and, through innerComplete, from each inner
            // source; at zero all work is done, and any held error is sent instead of completion.
            if (this.decrementAndGet() == 0) {
                Throwable e = this.errors.terminate();
                if (e != null) {
                    this.downstream.onError(e);
                } else {
                    this.downstream.onComplete();
                }
            } else if (this.maxConcurrency != Integer.MAX_VALUE) {
                this.upstream.request(1L);
            }

        }

        @Override
        public void dispose() {
            this.done = true;
            this.upstream.cancel();
            this.set.dispose();
        }

        @Override
        public boolean isDisposed() {
            return this.set.isDisposed();
        }

        /**
         * The finished inner is removed first, so the set holds only sources that are still
         * running.
         */
        void innerComplete(FlatMapCompletableObserver<T>.InnerObserver inner) {
            this.set.remove(inner);
            this.onComplete();
        }

        void innerError(FlatMapCompletableObserver<T>.InnerObserver inner, Throwable e) {
            this.set.remove(inner);
            this.onError(e);
        }

        final class InnerObserver extends AtomicReference<Disposable> implements CompletableObserver, Disposable {
            private static final long serialVersionUID = 8606673141535671828L;

            InnerObserver() {
            }

            @Override
            public void onSubscribe(Disposable d) {
                // The inner keeps its source's Disposable in its own reference, so disposing the
                // set disposes each running source.
                DisposableHelper.set(this, d);
            }

            @Override
            public void onComplete() {
                FlatMapCompletableObserver.this.innerComplete(this);
            }

            @Override
            public void onError(Throwable e) {
                FlatMapCompletableObserver.this.innerError(this, e);
            }

            @Override
            public void dispose() {
                DisposableHelper.dispose(this);
            }

            @Override
            public boolean isDisposed() {
                return DisposableHelper.isDisposed((Disposable)this.get());
            }
        }
    }
}
