/*
 * An LRU cache from Key to Resource, sized by each resource's own getSize. It reports evicted
 * entries to one optional listener and shrinks itself when given memory-trim levels.
 */
package app.core;

import android.annotation.SuppressLint;

public class ResourceLruCache extends BaseLruCache<Key, Resource<?>> implements ResourceCache {
    private ResourceCache.ResourceRemovedListener listener;

    @Override
    public Resource get(Key key) {
        return (Resource) super.get(key);
    }

    public ResourceLruCache(int size) {
        super(size);
    }

    @Override
    public void setListener(ResourceCache.ResourceRemovedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onItemEvicted(Key key, Resource<?> item) {
        // Eviction is silent while no listener has been set.
        if (this.listener != null) {
            this.listener.onResourceRemoved(item);
        }
    }

    @Override
    protected int getSize(Resource<?> item) {
        return item.getSize();
    }

    @SuppressLint({"InlinedApi"})
    @Override
    public void trimMemory(int level) {
        // Level 60 or above empties the cache, and 40 to 59 trims it to half its maximum size;
        // below 40 nothing changes. Example: with a max size of 1000, level 40 trims to 500.
        if (level >= 60) {
            clearMemory();
        } else {
            if (level >= 40) {
                trimTo(getMaxSize() / 2);
            }
        }
    }
}
