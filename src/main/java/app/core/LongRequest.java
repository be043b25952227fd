package app.core;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Map;

/** Deletes a message, by its id. Its address is a hidden string; its arguments go as a JSON body. */
public class LongRequest extends BaseRequest {

    private final Map<String, Object> args = new LinkedHashMap<>();

    public LongRequest(long id) {
        super(483);
        args.put("id", id);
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
