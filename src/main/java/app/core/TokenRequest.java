package app.core;

import com.google.gson.JsonElement;

import java.util.LinkedHashMap;
import java.util.Map;

/** A topic's comments, by topic id. Its address and argument names are hidden strings. */
public class TokenRequest extends BaseRequest {

    private final Map<String, Object> args = new LinkedHashMap<>();

    public TokenRequest(String topicId) {
        super(485);
        args.put("topicId", topicId);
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
        deliver(0, gson.fromJson((JsonElement) data, CommentPage.class));
    }
}
