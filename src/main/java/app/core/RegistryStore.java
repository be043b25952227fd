package app.core;

/**
 * The app's event bus: greenrobot's EventBus, whose subscribers receive posts through their
 * onEvent* methods (onEventMainThread on the main thread). There is one bus, ObjectRegistry's.
 */
public class RegistryStore extends de.greenrobot.event.EventBus {

    public static RegistryStore getDefault() {
        return ObjectRegistry.getInstance();
    }

    public boolean contains(Object subscriber) {
        return isRegistered(subscriber);
    }

    public void add(Object subscriber) {
        register(subscriber);
    }

    public void remove(Object subscriber) {
        unregister(subscriber);
    }
}
