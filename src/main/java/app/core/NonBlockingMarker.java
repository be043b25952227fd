package app.core;

/**
 * Marks a thread on which blocking calls are not expected.
 */
public interface NonBlockingMarker {
}
