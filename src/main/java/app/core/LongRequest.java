package app.core;

import java.util.LinkedHashMap;
import java.util.Map;

/** Deletes a message, by its id. Its address is a hidden string; its arguments go as a JSON body. */
public class LongRequest extends BaseRequest {

    private final Map<String, Object> args = new LinkedHashMap<>();

    public LongRequest(long id) {
        super(483);
        args.put("id", id);
    }

    @Override
    public void execute() {
        sendJson(args);
    }
}
