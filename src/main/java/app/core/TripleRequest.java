package app.core;

import java.util.LinkedHashMap;
import java.util.Map;

/** A request with three texts. Its address is a hidden string; its arguments go as a JSON body. */
public class TripleRequest extends BaseRequest {

    private final Map<String, Object> args = new LinkedHashMap<>();

    public TripleRequest(String first, String second, String third) {
        super(373);
        args.put("first", first);
        args.put("second", second);
        args.put("third", third);
    }

    @Override
    public void execute() {
        sendJson(args);
    }
}
