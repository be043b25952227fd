package com.valtazo.util;

/** A WeChat payment has ended: 1 paid, 3 cancelled, else failed. */
public class WXPayResultEvent {
    public final int errCode;

    public WXPayResultEvent(int errCode) {
        this.errCode = errCode;
    }
}
