package app.core;

/** A request by one text. Its address and argument names are hidden strings. */
public class TextRequest extends BaseRequest.QueryRequest {

    public TextRequest(String text) {
        super(379);
        args.put("text", text);
    }
}
