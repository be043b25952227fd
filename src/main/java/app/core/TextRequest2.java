package app.core;

/** A shared link reported to the server. Its address is a hidden string; its arguments go as a JSON body. */
public class TextRequest2 extends BaseRequest.JsonPostRequest {

    public static TextRequest2 of(String url) {
        return withArgs(new TextRequest2(398), "url", url);
    }

    protected TextRequest2(int type) {
        super(type);
    }
}
