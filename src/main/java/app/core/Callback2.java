package app.core;

/**
 * Receives the result of a handled request; callers use either name.
 */
public interface Callback2<T> {
    void onResult(T result);

    default void call(T result) {
        onResult(result);
    }
}
