package app.core;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Deletes the user's topics, by their ids. Its address is a hidden string; its arguments go as a JSON body. */
public class LongListRequest extends BaseRequest {

    private final Map<String, Object> args = new LinkedHashMap<>();

    public LongListRequest(List<Long> ids) {
        super(479);
        args.put("ids", ids);
    }

    @Override
    public void execute() {
        sendJson(args);
    }
}
