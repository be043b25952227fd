package app.core;

import io.reactivex.FlowableSubscriber;
import io.reactivex.internal.subscriptions.SubscriptionHelper;

import java.util.Queue;
import java.util.concurrent.atomic.AtomicReference;

public final class QueueSubscriber<T> extends AtomicReference<NumberChangeListener> implements NumberChangeListener,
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
    public void onSubscribe(NumberChangeListener s) {
        if (SubscriptionHelper.setOnce(this, s)) {
            queue.offer(NotificationHelper.subscription(this));
        }
    }

    @Override
    public void onNext(T t) {
        queue.offer(NotificationHelper.next(t));
    }

    @Override
    public void onError(Throwable t) {
        queue.offer(NotificationHelper.error(t));
    }

    @Override
    public void onComplete() {
        queue.offer(NotificationHelper.complete());
    }

    @Override
    public void onNumberChanged(long n) {
        get().onNumberChanged(n);
    }

    @Override
    public void onFinished() {
        if (SubscriptionHelper.cancel(this)) {
            queue.offer(COMPLETE);
        }
    }

    public boolean isCancelled() {
        return get() == SubscriptionHelper.CANCELLED;
    }
}
