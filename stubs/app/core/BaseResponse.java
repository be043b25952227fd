/* Stand-in for the QQ wallet open SDK's answer, which cannot be had here. */
package app.core;

/** An answer that QQ sends back to the app: its error code (0 when it went through) and message. */
public class BaseResponse {
    public int errCode = -1;
    public String errMsg;

    public boolean isSuccess() {
        return errCode == 0;
    }
}
