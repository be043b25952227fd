/*
 * Static front to one lazily created RegistryStore; register adds an object only when absent, and
 * unregister removes it only when present.
 */
package app.core;

public class ObjectRegistry {
    /**
     * The volatile field plus the second null check inside the lock mean only one store is
     * created, and other threads see it fully built.
     */
    private static volatile RegistryStore instance;

    public static RegistryStore getInstance() {
        if (instance == null) {
            synchronized (RegistryStore.class) {
                if (instance == null) {
                    instance = new RegistryStore();
                }
            }
        }
        return instance;
    }

    public static void register(@Nullable Object object) {
        if (!getInstance().contains(object)) {
            getInstance().add(object);
        }
    }

    public static void unregister(Object object) {
        if (getInstance().contains(object)) {
            getInstance().remove(object);
        }
    }
}
