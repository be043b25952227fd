package app.core;

/** A check of a name. Its address and argument names are hidden strings. */
public class NameRequest extends BaseRequest.QueryRequest {

    public NameRequest(String name) {
        super(372);
        args.put("name", name);
    }
}
