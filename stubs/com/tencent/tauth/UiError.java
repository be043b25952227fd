/* Stand-in for the QQ open SDK (com.tencent.tauth), which cannot be had here: it answers as QQ does when its app is not installed. */
package com.tencent.tauth;

/** A QQ request's failure: a the code, b the message, c the detail. */
public class UiError {
    public final int a;
    public final String b;
    public final String c;

    public UiError(int code, String message, String detail) {
        a = code;
        b = message;
        c = detail;
    }
}
