/*
 * A singleton Flowable that gives each subscriber an empty subscription and then sends no items,
 * no error and no completion.
 */
package app.core;

import io.reactivex.Flowable;
import io.reactivex.internal.subscriptions.EmptySubscription;
import org.reactivestreams.Subscriber;

public final class EmptyObservable2 extends Flowable<Object> {

    public static final Flowable<Object> INSTANCE = new EmptyObservable2();

    /**
     * The constructor is private, so INSTANCE is the only instance.
     */
    private EmptyObservable2() {
    }

    @Override
    public void subscribeActual(final Subscriber<? super Object> s) {
        s.onSubscribe(EmptySubscription.INSTANCE);
    }

}
