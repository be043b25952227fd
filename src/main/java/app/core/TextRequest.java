package app.core;

import java.util.LinkedHashMap;
import java.util.Map;

/** A request by one text. Its address and argument names are hidden strings. */
public class TextRequest extends BaseRequest {

    private final Map<String, Object> args = new LinkedHashMap<>();

    public TextRequest(String text) {
        super(379);
        args.put("text", text);
    }

    @Override
    public void execute() {
        sendQuery(args);
    }
}
