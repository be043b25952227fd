package app.core;

/** A request by one text, once or again. Its address and argument names are hidden strings. */
public class SimpleTextRequest extends BaseRequest.QueryRequest {

    public static SimpleTextRequest of(String text) {
        return withArgs(new SimpleTextRequest(390), "text", text);
    }

    public static SimpleTextRequest of(String text, boolean again) {
        return withArgs(new SimpleTextRequest(390), "text", text, "again", again);
    }

    protected SimpleTextRequest(int type) {
        super(type);
    }
}
