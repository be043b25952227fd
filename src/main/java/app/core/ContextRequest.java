package app.core;

/** The device's state sent to the server. Its address is a hidden string; its arguments go as a JSON body. */
public class ContextRequest extends BaseRequest.JsonPostRequest {

    public static ContextRequest of(android.content.Context context) {
        return withArgs(new ContextRequest(392), "context", context);
    }

    protected ContextRequest(int type) {
        super(type);
    }
}
