package app.core;

/** A topic's comments, by topic id. Its address and argument names are hidden strings. */
public class TokenRequest extends BaseRequest.QueryRequest {

    public TokenRequest(String topicId) {
        super(485);
        args.put("topicId", topicId);
    }

    @Override
    protected void onResult(int code, @Nullable Object data) {
        deliverAs(data, CommentPage.class);
    }
}
