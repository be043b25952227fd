/*
 * Wraps a source stream so each subscriber receives its events as Notification objects, through a
 * MaterializeObserver around the downstream observer.
 */
package app.core;

@Experimental
public final class MaterializeObservable<T> extends BaseObservable<Notification<T>> {
    final BaseObservable<T> source;

    public MaterializeObservable(BaseObservable<T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(ValueObserver<? super Notification<T>> t) {
        this.source.subscribe(new MaterializeObserver(t));
    }
}
