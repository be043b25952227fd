package app.core;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Map;

/** The state of an item of a comic sent to the server. Its address is a hidden string; its arguments go as a JSON body. */
public class ItemStateRequest extends BaseRequest {

    private final Map<String, Object> args = new LinkedHashMap<>();

    public ItemStateRequest(String comicId, String itemId, ItemState state) {
        super(374);
        args.put("comicId", comicId);
        args.put("itemId", itemId);
        args.put("state", state);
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
