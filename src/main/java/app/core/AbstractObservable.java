package app.core;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

/**
 * Base of operators that wrap an upstream ObservableSource and give {@code source} to their subclasses.
 */
public abstract class AbstractObservable<T, U> extends Observable<U> {

    protected final ObservableSource<T> source;

    public AbstractObservable(ObservableSource<T> source) {
        this.source = source;
    }
}
