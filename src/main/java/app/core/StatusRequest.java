package app.core;

/** The account's status. Its address is a hidden string. */
public class StatusRequest extends BaseRequest.QueryRequest {

    public static StatusRequest get() {
        return new StatusRequest(347);
    }

    protected StatusRequest(int type) {
        super(type);
    }
}
