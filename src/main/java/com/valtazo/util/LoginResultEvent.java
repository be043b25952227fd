/*
 * Immutable event whose code and success flag are set independently; RESULT_OK is defined but not
 * checked here.
 */
package com.valtazo.util;

public class LoginResultEvent {
    public static final int RESULT_OK = 1;
    public final int code;
    public final boolean success;

    public LoginResultEvent(int code, boolean success) {
        this.code = code;
        this.success = success;
    }


}
