/*
 * Marker interface with no members, whose metadata lists the mutable collection and iterable
 * marker types.
 */
package app.core;

@Metadata(
        㺈 = {"Lkotlin/jvm/internal/markers/KMutableCollection;", "Lkotlin/jvm/internal/markers/KMutableIterable;",
                "kotlin-stdlib"},
        k = 1,
        뚛 = "",
        mv = {1, 1, 15},
        bv = {1, 0, 3}
)
public interface MutableCollectionMarker extends MarkerBase  {}
