/*
 * Immutable event pairing a hongBaoId with an int balance, both stored as given.
 */
package com.valtazo.util;

public class HongBaoFreshEvent {
    public final String hongBaoId;
    public final int curBanlance;

    public HongBaoFreshEvent(String hongBaoId, int curBanlance) {
        this.hongBaoId = hongBaoId;
        this.curBanlance = curBanlance;
    }

}
