package com.app.event;

import app.core.RegistryStore;

/** The app's one event bus under the name some screens use (EventCenter is another); app.core.EventBus holds it. */
public class EventBus {
    EventBus() {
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
