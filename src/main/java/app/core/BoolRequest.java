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
        sendQuery(args);
    }
}
