/*
 * Immutable event; the constructor argument named success is stored as type.
 */
package com.valtazo.util;

public class PaymentTypeEvent {

    public PaymentTypeEvent(int success) {
        this.type = success;
    }

    public final int type;
}
