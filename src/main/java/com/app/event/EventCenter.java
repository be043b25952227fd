package com.app.event;

import app.core.RegistryStore;

/** The app's one event bus under the name the network receiver and some screens use; app.core.EventBus holds it. */
public final class EventCenter {
    private EventCenter() {
    }

    public static RegistryStore getDefault() {
        return app.core.EventBus.getDefault();
    }

    public static void register(Object subscriber) {
        app.core.EventBus.register(subscriber);
    }

    public static void unregister(Object subscriber) {
        app.core.EventBus.unregister(subscriber);
    }
}
