package app.core;

import java.util.LinkedHashMap;
import java.util.Map;

/** A request for one item by id. Its address and argument names are hidden strings. */
public class ItemRequest extends BaseRequest {

    private final Map<String, Object> args = new LinkedHashMap<>();

    public ItemRequest(String id) {
        super(354);
        args.put("id", id);
    }

    @Override
    public void execute() {
        sendQuery(args);
    }
}
