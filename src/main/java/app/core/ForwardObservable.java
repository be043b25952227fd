/*
 * Passes each subscriber straight to the wrapped MaybeSource, adding no behavior of its own.
 */
package app.core;

import io.reactivex.MaybeObserver;
import io.reactivex.MaybeSource;

public final class ForwardObservable<T> extends SourcedObservable<T, T> {
    public ForwardObservable(MaybeSource<T> source) {
        super(source);
    }
    @Override
    protected void subscribeActual(MaybeObserver<? super T> s) {
        source.subscribe(s);
    }
}
