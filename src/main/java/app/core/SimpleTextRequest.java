package app.core;

/** A request by one text, once or again. Its address and argument names are hidden strings. */
public class SimpleTextRequest extends BaseRequest {

    public static SimpleTextRequest of(String text) {
        SimpleTextRequest request = new SimpleTextRequest(390);
        request.args.put("text", text);
        return request;
    }

    public static SimpleTextRequest of(String text, boolean again) {
        SimpleTextRequest request = new SimpleTextRequest(390);
        request.args.put("text", text);
        request.args.put("again", again);
        return request;
    }

    protected SimpleTextRequest(int type) {
        super(type);
    }

    @Override
    public void execute() {
        sendQuery(args);
    }
}
