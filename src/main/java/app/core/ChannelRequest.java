package app.core;

/** An author's works, by author and sort, or the next page from a cursor. Its address and argument names are hidden strings. */
public class ChannelRequest extends BaseRequest.QueryRequest {

    public ChannelRequest(String authorId, String cursor) {
        super(364);
        args.put("authorId", authorId);
        args.put("cursor", cursor);
    }

    @Override
    protected void onResult(int code, @Nullable Object data) {
        deliverPage(data);
    }
}
