package app.core;

import java.util.LinkedHashMap;
import java.util.Map;

/** A comic's chapters for a downloaded comic. Its address and argument names are hidden strings. */
public class ItemRequest2 extends BaseRequest {

    private final Map<String, Object> args = new LinkedHashMap<>();

    public static ItemRequest2 of(DownloadItem item) {
        ItemRequest2 request = new ItemRequest2(326);
        request.args.put("item", item);
        return request;
    }

    protected ItemRequest2(int type) {
        super(type);
    }

    @Override
    public void execute() {
        HttpRequest2 request = new HttpRequest2(StringDecoder.decode(new byte[]{}));
        for (Map.Entry<String, Object> arg : args.entrySet()) {
            Object value = arg.getValue();
            request.addParam(StringDecoder.decode(new byte[]{}), value instanceof String ? (String) value : gson.toJson(value));
        }
        send(request);
    }
}
