package com.transaction.event;

/** Registers screens with the app's one event bus, under the name the transaction screens use; app.core.EventBus holds it. */
public final class EventBus {
    private EventBus() {
    }

    public static void register(Object subscriber) {
        app.core.EventBus.register(subscriber);
    }

    public static void unregister(Object subscriber) {
        app.core.EventBus.unregister(subscriber);
    }
}
