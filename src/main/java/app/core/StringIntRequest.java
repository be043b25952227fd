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
        sendQuery(args);
    }
}
