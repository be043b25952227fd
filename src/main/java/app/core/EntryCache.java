/*
 * Groups two pools, each constructed with 256, and a 32-entry slot array whose entries start as
 * null.
 */
package app.core;

public class EntryCache {
    Pools.Pool<CacheEntry> entryCache = new Pools.SimplePool<>(256);
    Pools.Pool<CacheSlot> viewCache = new Pools.SimplePool<>(256);
    CacheSlot[] slots = new CacheSlot[32];
}
