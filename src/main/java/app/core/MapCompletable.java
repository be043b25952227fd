package app.core;

public final class MapCompletable extends Completable2 {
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
            throw ex;
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            RxJavaPlugins.onError(ex);
        }
    }
}
