package app.core;

import java.util.LinkedHashMap;
import java.util.Map;

/** A downloaded comic's chapters checked against the server. Its address and argument names are hidden strings. */
public class ItemSyncRequest extends BaseRequest {

    private final Map<String, Object> args = new LinkedHashMap<>();

    public static ItemSyncRequest of(DownloadItem item) {
        ItemSyncRequest request = new ItemSyncRequest(272);
        request.args.put("item", item);
        return request;
    }

    public static ItemSyncRequest of(DownloadItem item, int quality) {
        ItemSyncRequest request = new ItemSyncRequest(274);
        request.args.put("item", item);
        request.args.put("quality", quality);
        return request;
    }

    public static ItemSyncRequest of(DownloadRecord record) {
        ItemSyncRequest request = new ItemSyncRequest(273);
        request.args.put("record", record);
        return request;
    }

    protected ItemSyncRequest(int type) {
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
