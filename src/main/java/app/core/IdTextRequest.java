package app.core;

import com.google.gson.JsonElement;

import java.util.LinkedHashMap;
import java.util.Map;

/** The replies to the user, by kind, a page at a time from a cursor. Its address and argument names are hidden strings. */
public class IdTextRequest extends BaseRequest {

    private final Map<String, Object> args = new LinkedHashMap<>();

    public IdTextRequest(int kind, String cursor) {
        super(475);
        args.put("kind", kind);
        args.put("cursor", cursor);
    }

    @Override
    public void execute() {
        sendQuery(args);
    }

    @Override
    protected void onResult(int code, @Nullable Object data) {
        if (!(data instanceof JsonElement)) {
            deliver(0, null);
            return;
        }
        deliver(0, gson.fromJson((JsonElement) data, ReplyPage.class));
    }
}
