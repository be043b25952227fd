/*
 * Callback delivering a value together with a success flag.
 */
package app.core;

public interface ValueCallback2<T> {
    void onValue(T value, boolean success);
}
