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
        sendQuery(args);
    }
}
