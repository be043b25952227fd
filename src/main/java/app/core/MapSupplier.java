/*
 * Singleton Callable whose every call returns a new empty HashMap. createMapCallable hands out
 * that same instance as a typed Map callable through an unchecked cast.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public enum MapSupplier implements Callable {
    INSTANCE;

    @Override public Object call() {
        return newMap();
    }

    public static <K, V> Callable<Map<K, V>> createMapCallable() {
        return (Callable) INSTANCE;
    }

    public Map<Object, Object> newMap() {
        return new HashMap<Object, Object>();
    }
}
