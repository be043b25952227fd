/*
 * Turns each Flowable signal into a NotificationLite value and offers it to a caller-supplied
 * queue, where a consumer can drain the signals in order. The upstream Subscription is this
 * AtomicReference's value, which request, cancel and isCancelled act on.
 */
package app.core;

import io.reactivex.internal.util.NotificationLite;
import org.reactivestreams.Subscription;
import io.reactivex.FlowableSubscriber;
import io.reactivex.internal.subscriptions.SubscriptionHelper;

import java.util.Queue;
import java.util.concurrent.atomic.AtomicReference;

public final class QueueSubscriber<T> extends AtomicReference<Subscription> implements Subscription,
        FlowableSubscriber<T> {

    private static final long serialVersionUID = -4875965440900746268L;

    public static final Object COMPLETE = new Object();

    /**
     * 与onSubscribe/onNext/onError/onComplete不同，
     * onNumberChanged消息不入队
     */
    final Queue<Object> queue;

    public QueueSubscriber(Queue<Object> queue) {
        this.queue = queue;
    }

    @Override
    public void onSubscribe(Subscription s) {
        // setOnce accepts only the first subscription, so the subscription marker is queued at
        // most once.
        if (SubscriptionHelper.setOnce(this, s)) {
            queue.offer(NotificationLite.subscription(this));
        }
    }

    @Override
    public void onNext(T t) {
        queue.offer(NotificationLite.next(t));
    }

    @Override
    public void onError(Throwable t) {
        queue.offer(NotificationLite.error(t));
    }

    @Override
    public void onComplete() {
        queue.offer(NotificationLite.complete());
    }

    /**
     * get() is null until onSubscribe runs, so request must not be called before then.
     */
    @Override
    public void request(long n) {
        get().request(n);
    }

    @Override
    public void cancel() {
        // COMPLETE is queued only when this call actually performs the cancellation, so repeated
        // cancels add a single marker.
        if (SubscriptionHelper.cancel(this)) {
            queue.offer(COMPLETE);
        }
    }

    public boolean isCancelled() {
        return get() == SubscriptionHelper.CANCELLED;
    }
}
