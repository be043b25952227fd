/*
 * Declares nothing of its own; it only extends PushListener.
 */
package app.core;

public interface PullMarker extends PushListener {
}
