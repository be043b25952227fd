package com.valtazo.util;

public class BuySuccessEvent {
    public int quota;

    public BuySuccessEvent() {

    }
    public BuySuccessEvent(int quota) {
        this.quota = quota;
    }
}
