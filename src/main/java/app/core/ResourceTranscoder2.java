package app.core;

public interface ResourceTranscoder2<T, R> extends Subscriber<T>, ObservableSource2<R> {

}
