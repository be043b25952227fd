/*
 * Supplies a StateConfig and reports whether the source is ready.
 */
package app.core;

public interface StateSource {
  StateConfig getConfig();
  boolean isReady();
}
