package app.core;

public final class ForwardObservable<T> extends SourcedObservable<T, T> {
    public ForwardObservable(Flowable3<T> source) {
        super(source);
    }
    @Override
    protected void subscribeActual(Observer2<? super T> s) {
        source.subscribe(s);
    }
}
