package app.core;

import java.util.HashMap;
import java.util.Map;

public final class MapUtils {

    private MapUtils() {
    }

    /** A new map of both maps' entries; where both hold a key, the second one's value. */
    public static <K, V> Map<K, V> merge(Map<K, V> first, Map<K, V> second) {
        Map<K, V> merged = new HashMap<>(first);
        merged.putAll(second);
        return merged;
    }
}
