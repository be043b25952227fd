/*
 * Subclasses j, returning the fixed ID string "YIXIN_APP_ID" from a() and ignoring the message
 * passed to a(c_2).
 */
package com.netease.cartoonreader.yxapi;

import im.yixin.sdk.a.c_2;
import im.yixin.sdk.api.j;

public class AppRegister extends j {
    @Override
    protected String a() {
        return "YIXIN_APP_ID";
    }

    @Override
    protected void a(c_2 yxMessage) {

    }
}
