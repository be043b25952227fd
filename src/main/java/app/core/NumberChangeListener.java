/*
 * A callback with two notifications: a new long value, and a finish signal.
 */
package app.core;

public interface NumberChangeListener {
    void onNumberChanged(long number);

    void onFinished();
}
