package app.core;

abstract class SourcedObservable<T, R> extends BaseMaybe<R> implements Sourced<T> {
    protected final Flowable3<T> source;

    SourcedObservable(Flowable3<T> source) {
        this.source = source;
    }

    @Override
    public final Flowable3<T> getSource() {
        return this.source;
    }
}
