package app.core;

/** A request by an id and a number. Its address and argument names are hidden strings. */
public class StringIntRequest extends BaseRequest.QueryRequest {

    public StringIntRequest(String id, int value) {
        super(352);
        args.put("id", id);
        args.put("value", value);
    }
}
