package com.valtazo.util;

/** A WeChat payment has ended: 1 paid, 2 failed, 3 cancelled. */
public class WXPayResultEvent {
    public final int result;
    public final int errCode;

    public WXPayResultEvent(int result) {
        this.result = result;
        this.errCode = result;
    }
}
