package app.core;

/**
 * Marks an API that may still change.
 */
public @interface ExperimentalApi {
}
