/*
 * Declares a keyed store of CacheEntry2 items: lookup, insert, clear, removal.
 */
package app.core;

public interface ItemStore {
    @Nullable
    CacheEntry2 getItem(String entry_name);

    void putItem(CacheEntry2 item);

    void clear2();

    void remove2(String entry_name);
}
