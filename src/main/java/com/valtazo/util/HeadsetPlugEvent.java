/*
 * Mutable event holding a single plugged flag.
 */
package com.valtazo.util;

public class HeadsetPlugEvent {
    public boolean plugged;
    public HeadsetPlugEvent(boolean plugged) {
        this.plugged = plugged;
    }
}
