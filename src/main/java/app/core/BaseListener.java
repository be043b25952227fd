package app.core;

/**
 * Marks a listener type.
 */
public interface BaseListener {
}
