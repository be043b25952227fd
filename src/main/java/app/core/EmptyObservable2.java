package app.core;

public final class EmptyObservable2 extends Flowable2<Object> {

    public static final Flowable2<Object> INSTANCE = new EmptyObservable2();

    private EmptyObservable2() {
    }

    @Override
    public void subscribeActual(final Subscriber<? super Object> s) {
        s.onSubscribe(EmptySubscription.INSTANCE);
    }

}
