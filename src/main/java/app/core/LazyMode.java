package app.core;

/**
 * How a lazy value guards its first computation between threads.
 */
public enum LazyMode {
    SYNCHRONIZED, PUBLICATION, NONE
}
