package app.core;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Map;

/** A reward of a gift to a comic: the comic, the gift, how many and its name. Its address and argument names are hidden strings. */
public class PagedQueryRequest extends BaseRequest {

    private final Map<String, Object> args = new LinkedHashMap<>();

    public PagedQueryRequest(String comicId, int giftId, int count, String title) {
        super(488);
        args.put("comicId", comicId);
        args.put("giftId", giftId);
        args.put("count", count);
        args.put("title", title);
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
