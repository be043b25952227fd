package app.core;

/**
 * Registers screens with the app's one event bus and hands it out for posting.
 */
public final class EventBus {

    private EventBus() {
    }

    public static RegistryStore getInstance() {
        return ObjectRegistry.getInstance();
    }

    public static RegistryStore getDefault() {
        return ObjectRegistry.getInstance();
    }

    public static void register(Object subscriber) {
        ObjectRegistry.register(subscriber);
    }

    public static void unregister(Object subscriber) {
        ObjectRegistry.unregister(subscriber);
    }
}
