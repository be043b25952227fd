package app.core;

import java.util.LinkedHashMap;
import java.util.Map;

/** A book list and its comics, a page at a time: whether to page on, and the list's id or the cursor. Its address and argument names are hidden strings. */
public class FlagRequest extends BaseRequest {

    private final Map<String, Object> args = new LinkedHashMap<>();

    public FlagRequest(boolean flag, String id) {
        super(461);
        args.put("flag", flag);
        args.put("id", id);
    }

    @Override
    public void execute() {
        sendQuery(args);
    }
}
