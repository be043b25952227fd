/*
 * Base for Maybe operators that keep one upstream MaybeSource and expose it through a final
 * source(); subclasses still implement the subscribe logic.
 */
package app.core;

import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.internal.fuseable.HasUpstreamMaybeSource;

abstract class SourcedObservable<T, R> extends Maybe<R> implements HasUpstreamMaybeSource<T> {
    protected final MaybeSource<T> source;

    SourcedObservable(MaybeSource<T> source) {
        this.source = source;
    }

    @Override
    public final MaybeSource<T> source() {
        return this.source;
    }
}
