package app.core;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A request by a list of ids. Its address is a hidden string; its arguments go as a JSON body. */
public class LongListRequest2 extends BaseRequest {

    private final Map<String, Object> args = new LinkedHashMap<>();

    public LongListRequest2(List<Long> ids) {
        super(380);
        args.put("ids", ids);
    }

    @Override
    public void execute() {
        sendJson(args);
    }
}
