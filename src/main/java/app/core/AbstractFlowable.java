package app.core;

import io.reactivex.Flowable;

/**
 * Base of operators that wrap an upstream Flowable and give {@code source} to their subclasses.
 */
public abstract class AbstractFlowable<T, R> extends Flowable<R> {

    protected final Flowable<T> source;

    public AbstractFlowable(Flowable<T> source) {
        this.source = source;
    }
}
