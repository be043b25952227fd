package com.app.event;

/** Registers screens with the app's one event bus, under the name some screens use: EventBus's register and unregister. */
public final class EventBusHelper extends EventBus {
    private EventBusHelper() {
    }
}
