package app.core;

/** The topic lists: a kind, a group and the cursor of the next page. Its address and argument names are hidden strings. */
public class ThreeFieldRequest extends BaseRequest.QueryRequest {

    public ThreeFieldRequest(int kind, String groupId, String cursor) {
        super(468);
        args.put("kind", kind);
        args.put("groupId", groupId);
        args.put("cursor", cursor);
    }

    @Override
    protected void onResult(int code, @Nullable Object data) {
        deliverAs(data, ServerResponse.class);
    }
}
