package com.valtazo.util;

/** A share started from a web page has ended: success or not. */
public class WapShareEvent {
    public final boolean success;

    public WapShareEvent(boolean success) {
        this.success = success;
    }
}
