package app.core;

/**
 * Marks a companion member that is also reachable as a static method.
 */
public @interface JvmStatic {
}
