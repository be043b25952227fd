package app.core;

/**
 * A Disposable that adds an explicit release call.
 */
public interface Releasable extends Disposable {
    void release();
}
