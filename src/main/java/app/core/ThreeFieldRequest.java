package app.core;

import com.google.gson.JsonElement;

import java.util.LinkedHashMap;
import java.util.Map;

/** The topic lists: a kind, a group and the cursor of the next page. Its address and argument names are hidden strings. */
public class ThreeFieldRequest extends BaseRequest {

    private final Map<String, Object> args = new LinkedHashMap<>();

    public ThreeFieldRequest(int kind, String groupId, String cursor) {
        super(468);
        args.put("kind", kind);
        args.put("groupId", groupId);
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
        deliver(0, gson.fromJson((JsonElement) data, ServerResponse.class));
    }
}
