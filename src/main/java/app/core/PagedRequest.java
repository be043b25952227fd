package app.core;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.LinkedHashMap;
import java.util.Map;

/** A category's comics, one page at a time, sorted and filtered. Its address and argument names are hidden strings. */
public class PagedRequest extends BaseRequest {

    private final Map<String, Object> args = new LinkedHashMap<>();

    public PagedRequest(String categoryId, int page, int sort, int filter, boolean refresh) {
        super(459);
        args.put("categoryId", categoryId);
        args.put("page", page);
        args.put("sort", sort);
        args.put("filter", filter);
        args.put("refresh", refresh);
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
