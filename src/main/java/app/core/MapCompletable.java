/*
 * On each subscription, the mapper wraps the downstream observer, and the wrapped observer is then
 * subscribed to the source.
 */
package app.core;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

public final class MapCompletable extends Completable {
    final CompletableSource source;
    final OperatorFunction mapper;
    public MapCompletable(CompletableSource source, OperatorFunction mapper) {
        this.source = source;
        this.mapper = mapper;
    }
    @Override
    protected void subscribeActual(CompletableObserver s) {
        try {
            CompletableObserver po = mapper.apply(s);
            source.subscribe(po);
        } catch (NullPointerException ex) {
            // A NullPointerException is rethrown to the caller of subscribe.
            throw ex;
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            // Other non-fatal throwables are sent to RxJavaPlugins, and downstream receives no
            // signal at all.
            RxJavaPlugins.onError(ex);
        }
    }
}
