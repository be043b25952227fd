/*
 * Adapts a Completable into an Observable of Result values: each subscription wraps the downstream
 * observer in a ResultObserver and subscribes to the source.
 */
package app.core;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Observer;

@Experimental
public final class ResultObservable<T> extends Observable<Result<T>> {

    final Completable source;

    public ResultObservable(Completable source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(Observer<? super Result<T>> t) {
        source.subscribe(new ResultObserver<>(t));
    }
}
