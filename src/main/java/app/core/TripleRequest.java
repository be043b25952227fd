package app.core;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Map;

/** A request with three texts. Its address is a hidden string; its arguments go as a JSON body. */
public class TripleRequest extends BaseRequest {

    private final Map<String, Object> args = new LinkedHashMap<>();

    public TripleRequest(String first, String second, String third) {
        super(373);
        args.put("first", first);
        args.put("second", second);
        args.put("third", third);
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
