package app.core;

/**
 * A key that tells whether two views share a window.
 */
interface WindowKey {
}
