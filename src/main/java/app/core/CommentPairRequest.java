package app.core;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Map;

/** A request by two ids. Its address is a hidden string; its arguments go as a JSON body. */
public class CommentPairRequest extends BaseRequest {

    private final Map<String, Object> args = new LinkedHashMap<>();

    public CommentPairRequest(String first, String second) {
        super(405);
        args.put("first", first);
        args.put("second", second);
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
