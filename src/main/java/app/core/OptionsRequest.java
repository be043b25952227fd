package app.core;

/** A request with an id, a text and two options. Its address is a hidden string; its arguments go as a JSON body. */
public class OptionsRequest extends BaseRequest.JsonPostRequest {

    public OptionsRequest(int id, String text, boolean first, boolean second) {
        super(356);
        args.put("id", id);
        args.put("text", text);
        args.put("first", first);
        args.put("second", second);
    }
}
