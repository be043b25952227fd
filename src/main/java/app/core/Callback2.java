package app.core;

/**
 * Answers a request from the other side of a bridge: a result, or an error with its code, message
 * and details. Callers use either name for a result.
 */
public interface Callback2<T> {
    void onResult(T result);

    void onResult(String errorCode, String errorMessage, Object errorDetails);

    default void call(T result) {
        onResult(result);
    }
}
