package app.core;

/** A request by a numeric id, with an optional page and text. Its address and argument names are hidden strings. */
public class IntRequest extends BaseRequest.QueryRequest {

    public static IntRequest of(int id) {
        return withArgs(new IntRequest(345), "id", id);
    }

    public static IntRequest of(int id, int page, String text) {
        return withArgs(new IntRequest(345), "id", id, "page", page, "text", text);
    }

    protected IntRequest(int type) {
        super(type);
    }
}
