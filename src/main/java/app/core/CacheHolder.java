package app.core;

/**
 * Marks a class that holds a cache: stores, download managers, the cache manager.
 */
public interface CacheHolder {
}
