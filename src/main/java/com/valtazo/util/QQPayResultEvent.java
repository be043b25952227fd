package com.valtazo.util;

/** A QQ wallet payment has ended: 1 paid, 2 failed, 3 cancelled. */
public class QQPayResultEvent {
    public final int result;
    public final int errCode;

    public QQPayResultEvent(int result) {
        this.result = result;
        this.errCode = result;
    }
}
