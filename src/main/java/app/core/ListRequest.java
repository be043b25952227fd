package app.core;

import java.util.List;

/** A topic with its tags and its marked items sent to the server. Its address is a hidden string; its arguments go as a JSON body. */
public class ListRequest extends BaseRequest.JsonPostRequest {

    public static ListRequest of(String content, List<String> tags, List<ItemState> states) {
        return withArgs(new ListRequest(297), "content", content, "tags", tags, "states", states);
    }

    protected ListRequest(int type) {
        super(type);
    }
}
