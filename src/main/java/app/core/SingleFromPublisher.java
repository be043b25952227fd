/*
 * Turns a Reactive Streams Publisher into a Single that succeeds only when the source emits
 * exactly one item and then completes. Each subscription wraps the observer in SingleSubscriber,
 * which requests everything and holds the one item until completion. An empty source or one with
 * several items becomes an error. done blocks further delivery once a terminal signal has gone
 * out.
 */
package app.core;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.FlowableSubscriber;
import org.reactivestreams.Publisher;
import org.reactivestreams.Subscription;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.NoSuchElementException;

public final class SingleFromPublisher<T> extends Single<T> {
    final Publisher<? extends T> source;

    public SingleFromPublisher(Publisher<? extends T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(SingleObserver<? super T> observer) {
        this.source.subscribe(new SingleSubscriber<>(observer));
    }

    static final class SingleSubscriber<T> implements Disposable, FlowableSubscriber<T> {
        volatile boolean cancelled;
        boolean done;
        final SingleObserver<? super T> downstream;
        Subscription upstream;
        T value;

        SingleSubscriber(SingleObserver<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Subscription s) {
            if (SubscriptionHelper.validate(this.upstream, s)) {
                this.upstream = s;
                this.downstream.onSubscribe(this);
                // Requesting without bound lets a second item arrive, so the too-many case can be
                // detected.
                s.request(Long.MAX_VALUE);
            }
        }

        @Override
        public void onNext(T t) {
            if (!this.done) {
                // A stored value means this is the second item, so the upstream is cancelled and
                // done is set before the error goes out; later signals are then ignored.
                if (this.value != null) {
                    this.upstream.cancel();
                    this.done = true;
                    this.value = null;
                    this.downstream.onError(new IndexOutOfBoundsException("Too many elements in the Publisher"));
                    return;
                }
                this.value = t;
            }
        }

        @Override
        public void onError(Throwable t) {
            if (this.done) {
                // An error after a terminal event cannot reach the observer, so it goes to the
                // global RxJavaPlugins handler instead.
                RxJavaPlugins.onError(t);
                return;
            }
            this.done = true;
            this.value = null;
            this.downstream.onError(t);
        }

        @Override
        public void onComplete() {
            if (!this.done) {
                this.done = true;
                T v = this.value;
                this.value = null;
                // A null stored value means no item arrived, so completion becomes a
                // NoSuchElementException.
                if (v == null) {
                    this.downstream.onError(new NoSuchElementException("The source Publisher is empty"));
                    return;
                }
                this.downstream.onSuccess(v);
            }
        }

        @Override
        public boolean isDisposed() {
            return this.cancelled;
        }

        @Override
        public void dispose() {
            // Disposing sets the flag that isDisposed reports and cancels the upstream; it does
            // not clear value or set done.
            this.cancelled = true;
            this.upstream.cancel();
        }
    }
}
