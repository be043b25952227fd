package app.core;

/**
 * A measured value handed to a {@link Reporter}.
 */
public class Metric {
}
