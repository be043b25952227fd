package app.core;

import java.io.UnsupportedEncodingException;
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
        HttpRequest2 request = new HttpRequest2(StringDecoder.decode(new byte[]{}), HttpMethod.POST);
        try {
            request.setBody(new JsonBody(gson.toJson(args)));
        } catch (UnsupportedEncodingException e) {
            fail();
            return;
        }
        send(request);
    }
}
