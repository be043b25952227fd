/*
 * Mutable event holding a single ringing flag.
 */
package com.valtazo.util;

public class PhoneRingEvent {
    public boolean ringing;

    public PhoneRingEvent(boolean ringing) {
        this.ringing = ringing;
    }
}
