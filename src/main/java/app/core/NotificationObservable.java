package app.core;

import io.reactivex.Notification;
import io.reactivex.internal.subscribers.SinglePostCompleteSubscriber;

import io.reactivex.plugins.RxJavaPlugins;

import io.reactivex.Flowable;
import org.reactivestreams.Subscriber;

/**
 * 具体化
 * <p>
 * 源和订阅者之间的桥梁
 * <p>Represents all of the notifications from the source as {@code onNext} emissions wrapped in {@link Notification} values.
 *
 * @param <T> the value type
 */
public final class NotificationObservable<T> extends AbstractFlowable<T, Notification<T>> {

    public NotificationObservable(Flowable<T> source) {
        super(source);
    }

    @Override
    protected void subscribeActual(Subscriber<? super Notification<T>> s) {
        source.subscribe(new MaterializeSubscriber<T>(s));
    }

    /**
     * Turns each value, error and completion from the source into a Notification and delivers it
     * through onNext.
     */
    static final class MaterializeSubscriber<T> extends SinglePostCompleteSubscriber<T, Notification<T>> {
        private static final long serialVersionUID = -3740826063558713822L;

        MaterializeSubscriber(Subscriber<? super Notification<T>> actual) {
            super(actual);
        }

        /**
         * 发布者提供一个值给订阅者时会调用该方法.
         * <p>
         * Provides the Subscriber with the next element of the stream.
         *
         * @param t the element signaled to this Subscriber
         */
        @Override
        public void onNext(T t) {
            produced++;
            downstream.onNext(Notification.createOnNext(t));
        }

        /**
         * 发布者终止时会调用该方法.
         * <p>
         * Notifies the Subscriber that the source has experienced an error condition.
         *
         * @param t the throwable instance to signal to the Subscriber
         */
        @Override
        public void onError(Throwable t) {
            // The error becomes a Notification value handed to complete, instead of being
            // forwarded with downstream.onError.
            complete(Notification.<T>createOnError(t));
        }

        /**
         * 发布者正常终止时会调用该方法.
         * <p>
         * Notifies the {@link Subscriber} that the source has finished sending push-based notifications.
         */
        @Override
        public void onComplete() {
            complete(Notification.<T>createOnComplete());
        }

        /**
         * 通知
         *
         * @param value 值
         */
        @Override
        protected void onDrop(Notification<T> value) {
            // An error carried in a materialized value is also reported to the global
            // RxJavaPlugins error handler.
            if (value.isOnError()) {
                RxJavaPlugins.onError(value.getError());
            }
        }
    }

}
