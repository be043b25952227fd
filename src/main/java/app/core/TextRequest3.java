package app.core;

/** A request by one text. Its address and argument names are hidden strings. */
public class TextRequest3 extends BaseRequest.QueryRequest {

    public static TextRequest3 of(String text) {
        return withArgs(new TextRequest3(408), "text", text);
    }

    protected TextRequest3(int type) {
        super(type);
    }
}
