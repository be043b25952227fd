package app.core;

/**
 * Wraps an observable source and hides its identity behind a pass-through observer.
 *
 * @param <T> the value type
 */
public final class PassThroughObservable<T> extends AbstractObservable<T, T> {

    public PassThroughObservable(Observable2<T> source) {
        super(source);
    }

    @Override
    protected void subscribeActual(Observer<? super T> t) {
        source.subscribe(new PassThroughObserver<T>(t));
    }

}
