package app.core;

import java.util.LinkedHashMap;
import java.util.Map;

/** A request by an id and a number. Its address and argument names are hidden strings. */
public class StringIntRequest extends BaseRequest {

    private final Map<String, Object> args = new LinkedHashMap<>();

    public StringIntRequest(String id, int value) {
        super(352);
        args.put("id", id);
        args.put("value", value);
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
