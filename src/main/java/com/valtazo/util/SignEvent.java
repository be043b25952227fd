/*
 * Mutable event pairing a day number with a signed flag.
 */
package com.valtazo.util;

public class SignEvent {
    public int day;
    public boolean signed;

    public SignEvent(int day, boolean signed) {
        this.day = day;
        this.signed = signed;
    }
}
