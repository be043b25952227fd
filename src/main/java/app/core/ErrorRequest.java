package app.core;

/** An error report sent to the server. Its address is a hidden string; its arguments go as a JSON body. */
public class ErrorRequest extends BaseRequest.JsonPostRequest {

    public static ErrorRequest of(Throwable error) {
        return withArgs(new ErrorRequest(414), "error", error);
    }

    protected ErrorRequest(int type) {
        super(type);
    }
}
