package app.core;

import java.util.List;

/** The read records sent to the server. Its address is a hidden string; its arguments go as a JSON body. */
public class ReadItemListRequest extends BaseRequest.JsonPostRequest {

    public ReadItemListRequest(List<ReadRecord.ReadItem> records) {
        super(397);
        args.put("records", records);
    }
}
