package app.core;

/** The app's one event bus under the name some screens use; EventBus holds it. */
public final class EventBusHelper {
    private EventBusHelper() {
    }

    public static RegistryStore getInstance() {
        return EventBus.getInstance();
    }

    public static void register(Object subscriber) {
        EventBus.register(subscriber);
    }

    public static void unregister(Object subscriber) {
        EventBus.unregister(subscriber);
    }
}
