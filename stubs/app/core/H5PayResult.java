/* Stand-in for the Alipay payment SDK's web payment result, which cannot be had here. */
package app.core;

/** How a payment started from a web page ended: Alipay's result code and the page to return to. */
public class H5PayResult {
    public final String resultCode;
    public final String returnUrl;

    public H5PayResult(String resultCode, String returnUrl) {
        this.resultCode = resultCode;
        this.returnUrl = returnUrl;
    }
}
