package app.core;

/** The replies to the user, by kind, a page at a time from a cursor. Its address and argument names are hidden strings. */
public class IdTextRequest extends BaseRequest.QueryRequest {

    public IdTextRequest(int kind, String cursor) {
        super(475);
        args.put("kind", kind);
        args.put("cursor", cursor);
    }

    @Override
    protected void onResult(int code, @Nullable Object data) {
        deliverAs(data, ReplyPage.class);
    }
}
