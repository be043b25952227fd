/*
 * Immutable event with a checked flag and an optional message; the one-argument constructor leaves
 * the message null.
 */
package com.valtazo.util;

public class AllStateChangeEvent {
    public final boolean checked;
    public final String message;

    public AllStateChangeEvent(boolean checked) {
        this(checked, null);
    }

    public AllStateChangeEvent(boolean checked, String message) {
        this.checked = checked;
        this.message = message;
    }
}
