/*
 * One method that reports whether the implementer is ready.
 */
package app.core;

public interface Ready {
    boolean isReady();
}
