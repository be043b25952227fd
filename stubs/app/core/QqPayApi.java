/* Stand-in for the QQ wallet open SDK, which cannot be had here: it answers as the SDK does when QQ is not installed. */
package app.core;

/** The QQ wallet: whether QQ is installed and can pay, and the start of a payment. */
public class QqPayApi {

    public boolean isMobileQqInstalled() {
        return false;
    }

    public boolean isApiSupported(String api) {
        return false;
    }

    /** Without QQ no payment starts, so no result comes back. */
    public boolean execute(QqPayRequest request) {
        return false;
    }
}
