package app.core;

import java.util.LinkedHashMap;
import java.util.Map;

/** A check of a name. Its address and argument names are hidden strings. */
public class NameRequest extends BaseRequest {

    private final Map<String, Object> args = new LinkedHashMap<>();

    public NameRequest(String name) {
        super(372);
        args.put("name", name);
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
