package com.netease.avg.sdk.bean;

/** The pay server's answer to a new order: a code, 200 for done, and the order's serial number. */
public class CreateOrderRespons {
    private int code;
    private String sn;

    public int getCode() {
        return code;
    }

    public String getSn() {
        return sn;
    }
}
