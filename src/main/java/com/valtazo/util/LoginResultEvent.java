package com.valtazo.util;

public class LoginResultEvent {
    public static final int RESULT_OK = 1;
    public final int resultCode;
    public final boolean fromWeb;

    public LoginResultEvent(int resultCode, boolean fromWeb) {
        this.resultCode = resultCode;
        this.fromWeb = fromWeb;
    }


}
