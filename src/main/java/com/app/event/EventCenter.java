package com.app.event;

/** The app's one event bus under the name the network receiver and some screens use: EventBus's getDefault, register and unregister. */
public final class EventCenter extends EventBus {
    private EventCenter() {
    }
}
