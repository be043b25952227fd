package com.app.event;

/** Whether the app now works on mobile data that the user has to allow (true) or not (false). */
public class BooleanEvent {
    public final boolean value;

    public BooleanEvent(boolean value) {
        this.value = value;
    }
}
