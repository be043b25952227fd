package app.core;

public interface PageSource<T> extends Disposable, Source<T> {
}
