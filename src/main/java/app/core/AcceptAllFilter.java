/*
 * Accepts every key; the stored CacheManager is never consulted here.
 */
package app.core;

class AcceptAllFilter implements StringPredicate {
    final CacheManager source;

    AcceptAllFilter(CacheManager source) {
        this.source = source;
    }

    @Override
    public boolean accept(String key) {
        return true;
    }
}
