package app.core;

/** A check by one id. Its address and argument names are hidden strings. */
public class BoolRequest extends BaseRequest.QueryRequest {

    public BoolRequest(String id) {
        super(399);
        args.put("id", id);
    }
}
