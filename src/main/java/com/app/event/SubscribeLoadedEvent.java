package com.app.event;

/**
 * Posted once the saved downloads have been loaded at startup.
 */
public class SubscribeLoadedEvent {

    public final Object data;

    public SubscribeLoadedEvent(Object data) {
        this.data = data;
    }
}
