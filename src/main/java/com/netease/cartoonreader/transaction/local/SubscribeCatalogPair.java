/*
 * Pairs a ComicCatalog with an optional Subscribe and carries a selection count, a selection index
 * and a mode flag. Equality and hash code come only from the catalog's cache key. Two pairs with
 * different subscribes but the same key are therefore equal, and a hash-based collection keeps one
 * pair per catalog key.
 */
package com.netease.cartoonreader.transaction.local;

public class SubscribeCatalogPair {
    /**
     * Values for mode; every new pair starts as TYPE_LOCAL.
     */
    public static final int TYPE_LOCAL = 0;
    public static final int TYPE_REMOTE = 1;

    public static final int STATE_IDLE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_DONE = 3;
    public static final int STATE_FAILED = 4;

    private ComicCatalog catalog;
    private Subscribe subscribe;
    private int selectedCount;
    private int selectedIndex;
    private int mode = TYPE_LOCAL;

    /**
     * Subscribe stays null here, so getSubscribeTitle returns an empty string.
     */
    public SubscribeCatalogPair(ComicCatalog section) {
        catalog = section;
    }

    public SubscribeCatalogPair(Subscribe sub, ComicCatalog section) {
        subscribe = sub;
        catalog = section;
    }

    public void setCount(int count) {
        selectedCount = count;
    }

    public int getCount() {
        return selectedCount;
    }

    public void setIndex(int index) {
        selectedIndex = index;
    }

    public int getIndex() {
        return selectedIndex;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public Subscribe getSubscribe() {
        return subscribe;
    }

    public ComicCatalog getCatalog() {
        return catalog;
    }

    public String getSubscribeTitle() {
        return subscribe != null ? subscribe.getTitle() : "";
    }

    public String getCatalogTitle() {
        return catalog != null ? catalog.getTitle() : "";
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof SubscribeCatalogPair) {
            SubscribeCatalogPair pair = (SubscribeCatalogPair) o;
            // Compares cache keys only; selection count, index, mode and subscribe are ignored.
            return catalog.getCacheKey().equals(pair.getCatalog().getCacheKey());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Returns 0 for a null catalog; otherwise it hashes the same key that equals compares, so
        // equal pairs share a hash.
        return catalog != null ? catalog.getCacheKey().hashCode() : 0;
    }

}
