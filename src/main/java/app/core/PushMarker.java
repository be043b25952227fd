/*
 * Element-free annotation; without @Retention it is invisible to runtime reflection.
 */
package app.core;

public @interface PushMarker {
}
