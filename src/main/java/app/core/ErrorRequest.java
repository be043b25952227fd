package app.core;

/** An error report sent to the server. Its address is a hidden string; its arguments go as a JSON body. */
public class ErrorRequest extends BaseRequest {

    public static ErrorRequest of(Throwable error) {
        ErrorRequest request = new ErrorRequest(414);
        request.args.put("error", error);
        return request;
    }

    protected ErrorRequest(int type) {
        super(type);
    }

    @Override
    public void execute() {
        sendJson(args);
    }
}
