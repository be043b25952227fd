package app.core;

/** A request by a comment's id. Its address and argument names are hidden strings. */
public class CommentRequest extends BaseRequest.QueryRequest {

    public CommentRequest(String commentId) {
        super(403);
        args.put("commentId", commentId);
    }
}
