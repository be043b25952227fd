package app.core;

import java.util.LinkedHashMap;
import java.util.Map;

/** A request by a comment's id. Its address and argument names are hidden strings. */
public class CommentRequest extends BaseRequest {

    private final Map<String, Object> args = new LinkedHashMap<>();

    public CommentRequest(String commentId) {
        super(403);
        args.put("commentId", commentId);
    }

    @Override
    public void execute() {
        sendQuery(args);
    }
}
