package app.core;

import io.reactivex.Observable;
import io.reactivex.Observer;

/**
 * Wraps an observable source and hides its identity behind a pass-through observer.
 *
 * @param <T> the value type
 */
public final class PassThroughObservable<T> extends AbstractObservable<T, T> {

    public PassThroughObservable(Observable<T> source) {
        super(source);
    }

    @Override
    protected void subscribeActual(Observer<? super T> t) {
        source.subscribe(new PassThroughObserver<T>(t));
    }

}
