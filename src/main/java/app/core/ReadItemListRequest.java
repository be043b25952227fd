package app.core;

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
        sendJson(args);
    }
}
