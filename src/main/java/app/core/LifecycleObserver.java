package app.core;

/**
 * Marks a class that observes a {@link Lifecycle}.
 */
public interface LifecycleObserver {
}
