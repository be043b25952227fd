package app.core;

/** A request with three texts. Its address is a hidden string; its arguments go as a JSON body. */
public class TripleRequest extends BaseRequest.JsonPostRequest {

    public TripleRequest(String first, String second, String third) {
        super(373);
        args.put("first", first);
        args.put("second", second);
        args.put("third", third);
    }
}
