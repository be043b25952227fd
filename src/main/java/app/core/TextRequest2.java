package app.core;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Map;

/** A shared link reported to the server. Its address is a hidden string; its arguments go as a JSON body. */
public class TextRequest2 extends BaseRequest {

    private final Map<String, Object> args = new LinkedHashMap<>();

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
        HttpRequest2 request = new HttpRequest2(StringDecoder.decode(new byte[]{}), HttpMethod.POST);
        try {
            request.setBody(new JsonBody(gson.toJson(args)));
        } catch (UnsupportedEncodingException e) {
            fail();
            return;
        }
        send(request);
    }
}
