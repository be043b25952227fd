package app.core;

@Experimental
public final class ResultObservable<T> extends Observable<Result<T>> {

    final Completable2 source;

    public ResultObservable(Completable2 source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(Observer3<? super Result<T>> t) {
        source.subscribe(new ResultObserver<>(t));
    }
}
