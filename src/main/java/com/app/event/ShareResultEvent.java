package com.app.event;

/** A share has ended: success or not. */
public class ShareResultEvent {
    public final boolean success;

    public ShareResultEvent(boolean success) {
        this.success = success;
    }
}
