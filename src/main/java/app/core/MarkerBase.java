package app.core;

/**
 * Marker for Kotlin's mutable iterables (KMutableIterable), which are mapped types too.
 */
public interface MarkerBase extends KMappedMarker {
}
