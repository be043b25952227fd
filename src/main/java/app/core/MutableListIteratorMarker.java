package app.core;

@ClassMetadata(names = {"Lkotlin/jvm/internal/markers/KMutableListIterator;", "Lkotlin/jvm/internal/markers/KMutableIterator;", "kotlin-stdlib"}, kind = 1, data = "\u0000\n\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\bf\u0018\u00002\u00020\u0001\u00a8\u0006\u0002", bytecodeVersion = {1, 0, 3}, metadataVersion = {1, 1, 15})
public interface MutableListIteratorMarker extends MutableIteratorMarker {}
