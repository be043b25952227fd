package app.core;

/** A request for one item by id. Its address and argument names are hidden strings. */
public class ItemRequest extends BaseRequest.QueryRequest {

    public ItemRequest(String id) {
        super(354);
        args.put("id", id);
    }
}
