package app.core;

/**
 * The settings a {@link StateSource} hands out.
 */
public interface StateConfig {
}
