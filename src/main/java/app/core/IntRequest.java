package app.core;

/** A request by a numeric id, with an optional page and text. Its address and argument names are hidden strings. */
public class IntRequest extends BaseRequest {

    public static IntRequest of(int id) {
        IntRequest request = new IntRequest(345);
        request.args.put("id", id);
        return request;
    }

    public static IntRequest of(int id, int page, String text) {
        IntRequest request = new IntRequest(345);
        request.args.put("id", id);
        request.args.put("page", page);
        request.args.put("text", text);
        return request;
    }

    protected IntRequest(int type) {
        super(type);
    }

    @Override
    public void execute() {
        sendQuery(args);
    }
}
