package com.app.event;

import app.core.RegistryStore;

/** The app's one event bus under the name the share callbacks post through; app.core.EventBus holds it. */
public final class EventDispatcher extends EventBus {
    private EventDispatcher() {
    }

    public static RegistryStore getInstance() {
        return app.core.EventBus.getInstance();
    }
}
