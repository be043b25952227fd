/*
 * Fetches one page from a URL and turns a JSON object reply into a PageResult holding the next
 * cursor, the items and the tags, which it hands on through deliver.
 */
package app.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class CursorPageRequest extends BaseRequest {
    private boolean includeLimit;
    private int limit;
    private String url;

    public CursorPageRequest(String uri, int limit, boolean includeLimit) {
        super(497);
        this.url = uri;
        this.limit = limit;
        this.includeLimit = includeLimit;
    }

    @Override
    protected void onResult(int type, @Nullable Object result) {
        // A null or non-JSON result delivers nothing, and any key missing from the object leaves
        // the matching PageResult field unset.
        if (result != null && (result instanceof JsonElement)) {
            PageResult rs = new PageResult();
            JsonObject object = ((JsonObject) result).getAsJsonObject();
            if (object.get("next") != null) {
                rs.setNext(object.get("next").getAsString());
            }
            if (object.get(StringDecoder.decode(new byte[]{})) != null) {
                rs.setItems(object.get(StringDecoder.decode(new byte[]{})).getAsJsonArray());
            }
            if (object.get("tags") != null) {
                rs.setTags(object.get("tags").getAsJsonArray());
            }
            deliver(0, rs);
        }
    }

    @Override
    public void execute() {
        HttpRequest2 request;
        // The limit parameter is added only when includeLimit is false; when it is true the URL is
        // sent as given.
        if (!this.includeLimit) {
            request = new HttpRequest2(this.url);
            request.addParam(StringDecoder.decode(new byte[]{}), String.valueOf(this.limit));
        } else {
            request = new HttpRequest2(this.url);
        }
        send(request);
    }
}
