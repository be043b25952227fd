/*
 * Delays the result of a Maybe until a second Publisher signals. The source is subscribed with
 * TakeUntilOtherObserver. On success, error or completion, it stores the outcome in its shared
 * TakeUntilMainObserver and then subscribes that observer to other. The main observer requests
 * everything. The first item or the completion from other makes it emit the stored error, value or
 * empty completion downstream. An error from other is passed on, combined with any stored error,
 * and disposal goes through TakeUntilOtherObserver, cancelling both subscriptions.
 */
package app.core;

import io.reactivex.MaybeSource;
import io.reactivex.MaybeObserver;
import org.reactivestreams.Publisher;

import org.reactivestreams.Subscription;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.FlowableSubscriber;
import io.reactivex.internal.subscriptions.SubscriptionHelper;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 源输出结果后，先等另一个数据源发出数据或结束，再把结果交给下游
 */
public final class ObservableTakeUntil2<T, U> extends SourcedObservable<T, T> {
    // 另一个数据源
    final Publisher<U> other;

    public ObservableTakeUntil2(MaybeSource<T> source, Publisher<U> other) {
        super(source);
        this.other = other;
    }

    // 订阅真正的监听者
    @Override
    protected void subscribeActual(MaybeObserver<? super T> observer2) {
        // One parent is created per subscriber; it builds the main observer that is later handed
        // to other.
        TakeUntilOtherObserver<T, U> parent = new TakeUntilOtherObserver<>(observer2, other);
        source.subscribe(parent);
    }

    static final class TakeUntilMainObserver<T> extends AtomicReference<Subscription> implements FlowableSubscriber<Object> {

        private static final long serialVersionUID = -1215060610805418006L;
        final MaybeObserver<? super T> downstream;

        /**
         * Set by TakeUntilOtherObserver before other is subscribed; a null value means the source
         * completed empty.
         */
        T value;
        Throwable error;

        TakeUntilMainObserver(MaybeObserver<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Subscription s) {
            // Requests Long.MAX_VALUE so other is not held back by backpressure; setOnce accepts
            // the subscription only once.
            SubscriptionHelper.setOnce(this, s, Long.MAX_VALUE);
        }

        @Override
        public void onNext(Object t) {
            Subscription s = get();
            if (s != SubscriptionHelper.CANCELLED) {
                // CANCELLED is stored before cancelling, so a second item from other finds the
                // marker and is ignored.
                lazySet(SubscriptionHelper.CANCELLED);
                s.cancel();
                onComplete();
            }
        }

        @Override
        public void onError(Throwable t) {
            Throwable ex = error;
            if (ex == null) {
                downstream.onError(t);
            } else {
                // The source error and the error from other reach downstream together, source
                // error first.
                downstream.onError(new CompositeException(ex, t));
            }
        }

        @Override
        public void onComplete() {
            Throwable ex = error;
            // A stored source error takes precedence over any value; otherwise a value gives
            // onSuccess and no value gives onComplete.
            if (ex != null) {
                downstream.onError(ex);
            } else
            {
                T v = value;
                if (v != null) {
                    downstream.onSuccess(v);
                } else {
                    downstream.onComplete();
                }
            }
        }
    }

    static final class TakeUntilOtherObserver<T, U> implements Disposable, MaybeObserver<T> {

        Disposable upstream;
        final TakeUntilMainObserver<T> main;

        final Publisher<U> other;

        TakeUntilOtherObserver(MaybeObserver<? super T> downstream, Publisher<U> other) {
            this.main = new TakeUntilMainObserver<>(downstream);
            this.other = other;
        }

        @Override
        public void dispose() {
            // If disposed before the source signals, this cancels the source; after a signal,
            // upstream is already DISPOSED, so in effect only the subscription to other is
            // cancelled.
            upstream.dispose();
            upstream = DisposableHelper.DISPOSED;
            SubscriptionHelper.cancel(main);
        }

        @Override
        public boolean isDisposed() {
            // True after dispose, because dispose marks main CANCELLED, or after other has emitted
            // an item; false while the source is still running.
            return main.get() == SubscriptionHelper.CANCELLED;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // validate rejects a second onSubscribe while upstream is already set.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;
                // Downstream gets this object as its Disposable, so its dispose reaches both the
                // source and other.
                main.downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(T value) {
            // 复制值
            this.upstream = DisposableHelper.DISPOSED;
            main.value = value;
            // Subscribing only after the field is written lets main read the value when other
            // signals.
            subscribeNext();
        }

        @Override
        public void onError(Throwable e) {
            this.upstream = DisposableHelper.DISPOSED;
            main.error = e;
            subscribeNext();
        }

        @Override
        public void onComplete() {
            this.upstream = DisposableHelper.DISPOSED;
            // An empty completion leaves value null, which main turns into a downstream
            // onComplete.
            subscribeNext();
        }

        void subscribeNext() {
            // 订阅另一个数据源
            other.subscribe(main);
        }
    }
}
