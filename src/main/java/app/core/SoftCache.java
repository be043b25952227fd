package app.core;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Simple cache whose values are softly referenced. Entries whose values have been garbage
 * collected are removed from the cache.
 */
public class SoftCache<K, V> {

  // We wrap the value so we can get information about what key the value corresponds to when it is
  // garbage collected.
  static class KeyedSoftReference<K, V> extends SoftReference<V> {
    K key;

    public KeyedSoftReference(K key, V value, ReferenceQueue<V> queue) {
      super(value, queue);
      this.key = key;
    }
  }

  // The map held internally.
  @NonNull private Map<K, KeyedSoftReference<K, V>> cache = new ConcurrentHashMap<>();

  // The reference queue. We use this to get information about garbage collection.
  @NonNull private ReferenceQueue<V> referenceQueue = new ReferenceQueue<>();

  /**
   * Removes entries from the map whose values have been garbage collected.
   */
  private void purgeCleared() {
    KeyedSoftReference<K, V> ref;

    while ((ref = (KeyedSoftReference<K, V>) referenceQueue.poll()) != null) {
      cache.remove(ref.key);
    }
  }

  public boolean containsKey(K key) {
    purgeCleared();
    return cache.containsKey(key);
  }

  /**
   * Puts an object in the cache and returns the value previously associated with the key, if any.
   *
   * @param key key of the object.
   * @param object object to put in the cache.
   */
  @Nullable
  public V put(K key, V object) {
    purgeCleared();
    KeyedSoftReference<K, V> old = cache.put(key, new KeyedSoftReference<K, V>(key, object, referenceQueue));
    return old == null ? null : old.get();
  }

  @Nullable
  public V get(K key) {
    purgeCleared();
    KeyedSoftReference<K, V> ref = cache.get(key);
    return ref == null ? null : ref.get();
  }

  /** Clears all items in the cache. */
  public void clear() {
    cache.clear();
  }

  /** Returns the number of items in the cache. */
  public int size() {
    return cache.size();
  }
}
