package app.core;

/**
 * Marks a step of a request chain: a method that returns its builder, or a value handed along it.
 */
public @interface Chainable {
}
