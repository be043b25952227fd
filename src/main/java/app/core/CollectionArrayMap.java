/*
 * Extends the array-backed map with the full Map interface. entrySet, keySet and values all come
 * from one MapCollections instance, which is created on first use and reads and writes straight
 * through to this map's array and size. The bulk entry methods hand off to MapCollections' static
 * helpers.
 */
package app.core;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Array-backed map that also implements Map, with lazily created collection views.
 */
public class CollectionArrayMap<K, V> extends BaseArrayMap<K, V> implements Map<K, V> {
    /**
     * Null until a view method first calls getCollections, after which the same instance is
     * reused. Its callbacks read the live array and size rather than a snapshot.
     */
    @MaybeNull
    MapCollections<K, V> collections;

    public CollectionArrayMap() {
        super();
    }

    public CollectionArrayMap(int capacity) {
        super(capacity);
    }

    public CollectionArrayMap(BaseArrayMap map) {
        super(map);
    }

    private MapCollections<K, V> getCollections() {
        if (collections == null) {
            collections =new MapCollections<K, V>() {
                @Override
                protected int colGetSize() {
                    return size;
                }

                @Override
                protected Object colGetEntry(int index, int offset) {
                    // Each entry occupies two adjacent array slots, so entry 3 with offset 1 reads
                    // array[7].
                    return array[(index<<1) + offset];
                }

                @Override
                protected int colIndexOfKey(Object key) {
                    return indexOfKey(key);
                }

                @Override
                protected int colIndexOfValue(Object value) {
                    return indexOfValue(value);
                }

                @Override
                protected Map<K, V> colGetMap() {
                    return CollectionArrayMap.this;
                }

                @Override
                protected void colPut(K key, V value) {
                    // Goes through this map's put rather than writing the array, so an insert made
                    // through a view takes the same path as a direct put.
                    CollectionArrayMap.this.put(key, value);
                }

                @Override
                protected V colSetValue(int index, V value) {
                    return setValueAt(index, value);
                }

                @Override
                protected void colRemoveAt(int index) {
                    removeAt(index);
                }

                @Override
                protected void colClear() {
                    clear();
                }
            };
        }
        return collections;
    }

    public boolean containsAllEntries(@NeverNull Collection<?> collection) {
        return MapCollections.containsAllHelper(this, collection);
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> map) {
        // Grows once up front for the worst case, where no incoming key is already present.
        // Duplicate keys just leave spare capacity.
        ensureCapacity(size + map.size());
        for (Entry<? extends K, ? extends V>entry : map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    public boolean removeAllEntries(@NeverNull Collection<?> collection) {
        return MapCollections.removeAllHelper(this, collection);
    }

    public boolean retainAllEntries(@NeverNull Collection<?> collection) {
        return MapCollections.retainAllHelper(this, collection);
    }

    @Override
    public Set<Entry<K, V>> entrySet() {
        return getCollections().getEntrySet();
    }

    @Override
    public Set<K> keySet() {
        return getCollections().getKeySet();
    }

    @Override
    public Collection<V> values() {
        return getCollections().getValues();
    }
}
