package app.core;

/** A request by one text. Its address and argument names are hidden strings. */
public class TextRequest3 extends BaseRequest {

    public static TextRequest3 of(String text) {
        TextRequest3 request = new TextRequest3(408);
        request.args.put("text", text);
        return request;
    }

    protected TextRequest3(int type) {
        super(type);
    }

    @Override
    public void execute() {
        sendQuery(args);
    }
}
