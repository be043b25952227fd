package com.valtazo.util;

public class HeadsetPlugEvent {
    public boolean hasPlug;
    public HeadsetPlugEvent(boolean hasPlug) {
        this.hasPlug = hasPlug;
    }
}
