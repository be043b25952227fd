package app.core;

/** A request by two ids. Its address is a hidden string; its arguments go as a JSON body. */
public class PairRequest extends BaseRequest.JsonPostRequest {

    public PairRequest(String first, String second) {
        super(377);
        args.put("first", first);
        args.put("second", second);
    }
}
