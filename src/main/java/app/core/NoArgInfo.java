package app.core;

import java.util.LinkedHashMap;
import java.util.Map;

/** The hot tags, their next page, and a search among the tags. Its address and argument names are hidden strings. */
public class NoArgInfo extends BaseRequest {

    private final Map<String, Object> args = new LinkedHashMap<>();

    public static NoArgInfo create() {
        NoArgInfo request = new NoArgInfo(322);
        return request;
    }

    public static NoArgInfo of(String cursor) {
        NoArgInfo request = new NoArgInfo(322);
        request.args.put("cursor", cursor);
        return request;
    }

    public static NoArgInfo create(String keyword) {
        NoArgInfo request = new NoArgInfo(321);
        request.args.put("keyword", keyword);
        return request;
    }

    protected NoArgInfo(int type) {
        super(type);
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
