package app.core;

import java.util.LinkedHashMap;
import java.util.Map;

/** An error report sent to the server. Its address is a hidden string; its arguments go as a JSON body. */
public class ErrorRequest extends BaseRequest {

    private final Map<String, Object> args = new LinkedHashMap<>();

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
