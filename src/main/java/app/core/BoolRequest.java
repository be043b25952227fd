package app.core;

import java.util.LinkedHashMap;
import java.util.Map;

/** A check by one id. Its address and argument names are hidden strings. */
public class BoolRequest extends BaseRequest {

    private final Map<String, Object> args = new LinkedHashMap<>();

    public BoolRequest(String id) {
        super(399);
        args.put("id", id);
    }

    @Override
    public void execute() {
        HttpRequest2 request = new HttpRequest2(StringDecoder.decode(new byte[]{}));
        for (Map.Entry<String, Object> arg : args.entrySet()) {
            Object value = arg.getValue();
            request.addParam(StringDecoder.decode(new byte[]{}), value instanceof String ? (String) value : gson.toJson(value));
        }
        send(request);
    }
}
