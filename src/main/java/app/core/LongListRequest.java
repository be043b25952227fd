package app.core;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Deletes the user's topics, by their ids. Its address is a hidden string; its arguments go as a JSON body. */
public class LongListRequest extends BaseRequest {

    private final Map<String, Object> args = new LinkedHashMap<>();

    public LongListRequest(List<Long> ids) {
        super(479);
        args.put("ids", ids);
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
