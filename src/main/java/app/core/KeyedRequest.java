package app.core;

import io.reactivex.Observable;

/**
 * A single request with a request key.
 *
 * @param <K> the request key type.
 * @param <T> the emitted data type.
 */
public abstract class KeyedRequest<K, T> extends Observable<T> {
    final K key;

    /**
     * Creates a keyed request.
     *
     * @param key the request key, can not be {@code null}
     */
    protected KeyedRequest(@NotNull K key) {
        // Non-null is stated only by annotation; nothing here checks it.
        this.key = key;
    }

    /**
     * The request key. This is a non-null value.
     *
     * @return the request key
     */
    @NotNull
    public K getKey() {
        return key;
    }
}
