package app.core;

/** A request for a range, from and to. Its address and argument names are hidden strings. */
public class RangeRequest extends BaseRequest.QueryRequest {

    public RangeRequest(int from, int to) {
        super(371);
        args.put("from", from);
        args.put("to", to);
    }
}
