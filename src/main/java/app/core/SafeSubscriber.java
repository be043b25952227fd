/*
 * Adapts a Completable's observer callbacks to a reactive-streams Subscriber. onSubscribe hands
 * downstream this object as its Subscription, cancel disposes the upstream Disposable, and
 * completion and errors are forwarded unchanged.
 */
package app.core;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public final class SafeSubscriber<T> implements CompletableObserver, Subscription {
    final Subscriber<? super T> downstream;
    Disposable subscription;

    public SafeSubscriber(Subscriber<? super T> downstream) {
        this.downstream = downstream;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        // validate rejects and disposes a second Disposable, so downstream.onSubscribe runs only
        // once.
        if (DisposableHelper.validate(subscription, disposable)) {
            subscription = disposable;
            downstream.onSubscribe(this);
        }
    }

    /**
     * No items ever flow, so requested demand is ignored.
     */
    @Override
    public void request(long n) {
    }

    @Override
    public void onComplete() {
        downstream.onComplete();
    }

    @Override
    public void cancel() {
        subscription.dispose();
    }

    @Override
    public void onError(Throwable throwable) {
        downstream.onError(throwable);
    }
}
