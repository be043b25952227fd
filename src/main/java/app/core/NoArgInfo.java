package app.core;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The hot topic tags and their next page, delivered as a map of the next page's cursor ("next")
 * and the tags, and a search among the tags, delivered as the list of tags. The address, the
 * argument names and the list's name are hidden strings.
 */
public class NoArgInfo extends BaseRequest {

    private static final String TAGS = StringDecoder.decode(new byte[]{});

    private final String value;

    public static NoArgInfo create() {
        return new NoArgInfo(321, null);
    }

    public static NoArgInfo of(String cursor) {
        return new NoArgInfo(322, cursor);
    }

    public static NoArgInfo create(String keyword) {
        return new NoArgInfo(323, keyword);
    }

    protected NoArgInfo(int type, String value) {
        super(type);
        this.value = value;
    }

    @Override
    public void execute() {
        HttpRequest2 request = new HttpRequest2(StringDecoder.decode(new byte[]{}));
        if (value != null) {
            request.addParam(StringDecoder.decode(new byte[]{}), value);
        }
        send(request);
    }

    @Override
    protected void onResult(int code, @Nullable Object data) {
        if (!(data instanceof JsonElement)) {
            deliver(0, null);
            return;
        }
        JsonElement answer = (JsonElement) data;
        JsonArray array = answer.isJsonArray() ? answer.getAsJsonArray() : getJsonArray(answer, TAGS);
        List<SearchTag> tags = array == null ? null
                : gson.<List<SearchTag>>fromJson(array, new TypeToken<List<SearchTag>>(){}.getType());
        if (getType() == 323) {
            deliver(0, tags);
            return;
        }
        Map<String, Object> page = new HashMap<>();
        page.put("next", getString(answer, "next"));
        page.put(TAGS, tags);
        deliver(0, page);
    }
}
