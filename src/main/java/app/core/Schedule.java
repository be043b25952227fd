package app.core;

/**
 * The schedule a {@link Tracker} runs on.
 */
public interface Schedule {
}
