package com.valtazo.util;

import app.core.EventBus;
import app.core.RegistryStore;

/** The app's one event bus under the name the screens post through; app.core.EventBus holds it. */
public final class EventBusHelper {
    private EventBusHelper() {
    }

    public static RegistryStore getInstance() {
        return EventBus.getInstance();
    }

    public static RegistryStore getDefault() {
        return EventBus.getDefault();
    }
}
