/*
 * Mutable event holding an amount, which stays 0 when built without arguments.
 */
package com.valtazo.util;

public class BuySuccessEvent {
    public int amount;

    public BuySuccessEvent() {

    }
    public BuySuccessEvent(int amount) {
        this.amount = amount;
    }
}
