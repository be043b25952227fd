/* Stand-in for the Weibo sign-in SDK (com.sina.weibo.sdk.auth), which cannot be had here. */
package com.sina.weibo.sdk.auth;

/** Why a Weibo sign-in failed: a message and a code. */
public class WbConnectErrorMessage {
    private final String errorMessage;
    private final String errorCode;

    public WbConnectErrorMessage(String errorMessage, String errorCode) {
        this.errorMessage = errorMessage;
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
