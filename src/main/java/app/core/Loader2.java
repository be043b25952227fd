package app.core;

public interface Loader2<T> {

    AbstractObservable<T> load();

}
