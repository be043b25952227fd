package app.core;

/**
 * A running request or task that its owner can call off.
 */
public interface Cancellable {
    void cancel();
}
