/*
 * Delays subscription to the main source until another source emits its first item or completes.
 * The other source is adapted to a Flowable and requested without limit. On its first onNext or
 * onComplete, DelaySubscriber subscribes the real source with a DelayObserver that forwards to the
 * same downstream. An error from the other source before that point goes downstream, and the real
 * source is never subscribed.
 */
package app.core;

import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.internal.subscriptions.SubscriptionHelper;

import io.reactivex.disposables.Disposable;

import io.reactivex.BackpressureStrategy;
import io.reactivex.FlowableSubscriber;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import org.reactivestreams.Subscription;

import java.util.concurrent.atomic.AtomicReference;

public final class ObservableDelaySubscription<T, U> extends BaseObservable<T> {
    final ObservableSource<T> source;
    final ObservableSource<U>  other;

    public ObservableDelaySubscription(ObservableSource<T> source, ObservableSource<U> other) {
        this.source = source;
        this.other = other;
    }

    @Override
    protected void subscribeActual(Observer<? super T> t) {
        // BackpressureStrategy.MISSING applies no buffering, which is acceptable because
        // DelaySubscriber requests Long.MAX_VALUE.
        Observable.wrap(other).toFlowable(BackpressureStrategy.MISSING).subscribe(new DelaySubscriber<T, U>(t, source));
    }

    /**
     * Acts as the other source's subscriber and as the downstream's Disposable. The
     * AtomicReference slot holds the Disposable that DisposableHelper manages in dispose and
     * isDisposed.
     */
    static final class DelaySubscriber<T, U>
            extends AtomicReference<Disposable>
            implements FlowableSubscriber<U>, Disposable {

        private static final long serialVersionUID = -8565274649390031272L;

        final Observer<? super T> downstream;

        final ObservableSource<T> source;

        Subscription upstream;

        boolean done;

        DelaySubscriber(Observer<? super T> actual, ObservableSource<T> source) {
            this.downstream = actual;
            this.source = source;
        }

        @Override
        public void onSubscribe(Subscription s) {
            // validate rejects a second subscription when upstream is already set, so the
            // downstream receives onSubscribe only once.
            if (SubscriptionHelper.validate(this.upstream, s)) {
                this.upstream = s;

                downstream.onSubscribe(this);

                s.request(Long.MAX_VALUE);
            }
        }

        @Override
        public void onNext(U t) {
            // Only the first item matters. Cancelling stops further items, and onComplete then
            // starts the real source.
            upstream.cancel();
            onComplete();
        }

        @Override
        public void onError(Throwable t) {
            // Once done is set, downstream belongs to the source subscription, so late errors go
            // to RxJavaPlugins.onError.
            if (done) {
                RxJavaPlugins.onError(t);
                return;
            }
            done = true;
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            // done ensures the real source is subscribed at most once, even if a completion
            // follows the first item.
            if (done) {
                return;
            }
            done = true;
            source.subscribe(new DelayObserver<T>(this, downstream));
        }

        @Override
        public void dispose() {
            // Cancels the other source and disposes whatever Disposable is held in this reference,
            // covering the cases both before and after the switch.
            upstream.cancel();
            DisposableHelper.dispose(this);
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(get());
        }
    }
}
