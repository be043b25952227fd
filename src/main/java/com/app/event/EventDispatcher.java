package com.app.event;

import app.core.EventBus;
import app.core.RegistryStore;

/** The app's one event bus under the name the share callbacks post through; app.core.EventBus holds it. */
public final class EventDispatcher {
    private EventDispatcher() {
    }

    public static RegistryStore getInstance() {
        return EventBus.getInstance();
    }

    public static RegistryStore getDefault() {
        return EventBus.getDefault();
    }
}
