package app.core;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.LinkedHashMap;
import java.util.Map;

/** An author's works, by author and sort, or the next page from a cursor. Its address and argument names are hidden strings. */
public class ChannelRequest extends BaseRequest {

    private final Map<String, Object> args = new LinkedHashMap<>();

    public ChannelRequest(String authorId, String cursor) {
        super(364);
        args.put("authorId", authorId);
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
        PageResult page = new PageResult();
        page.setNext(getString((JsonElement) data, "next"));
        JsonArray list = getJsonArray((JsonElement) data, StringDecoder.decode(new byte[]{}));
        if (list != null) {
            page.setItems(list);
        }
        deliver(0, page);
    }
}
