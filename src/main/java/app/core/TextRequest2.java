package app.core;

/** A shared link reported to the server. Its address is a hidden string; its arguments go as a JSON body. */
public class TextRequest2 extends BaseRequest {

    public static TextRequest2 of(String url) {
        TextRequest2 request = new TextRequest2(398);
        request.args.put("url", url);
        return request;
    }

    protected TextRequest2(int type) {
        super(type);
    }

    @Override
    public void execute() {
        sendJson(args);
    }
}
