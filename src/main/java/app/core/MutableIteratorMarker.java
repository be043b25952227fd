package app.core;

/**
 * Marker interface for mutable iterators.
 */
@Metadata(strings = {"Lkotlin/jvm/internal/markers/KMutableIterator;", "Lkotlin/jvm/internal/markers/KMappedMarker;",
        "kotlin-stdlib"}, kind = 1, extraString = "", metadataVersion = {1,
        1, 15}, bytecodeVersion = {1, 0, 3})
public interface MutableIteratorMarker extends KMappedMarker {
}
