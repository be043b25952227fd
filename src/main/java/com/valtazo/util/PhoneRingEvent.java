package com.valtazo.util;

public class PhoneRingEvent {
    public boolean isRinging;

    public PhoneRingEvent(boolean isRinging) {
        this.isRinging = isRinging;
    }
}
