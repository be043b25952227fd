package com.valtazo.util;

/** The user's balance after a purchase. */
public class UpdateMoneyEvent {
    public int money;

    public UpdateMoneyEvent(int money) {
        this.money = money;
    }
}
