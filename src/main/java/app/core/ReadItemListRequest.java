package app.core;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The read records sent to the server. Its address is a hidden string; its arguments go as a JSON body. */
public class ReadItemListRequest extends BaseRequest {

    private final Map<String, Object> args = new LinkedHashMap<>();

    public ReadItemListRequest(List<ReadRecord.ReadItem> records) {
        super(397);
        args.put("records", records);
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
