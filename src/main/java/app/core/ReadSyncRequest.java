package app.core;

import java.util.List;

/** The read records kept in step with the server: send, read or remove them. Its address is a hidden string; its arguments go as a JSON body. */
public class ReadSyncRequest extends BaseRequest {

    public static ReadSyncRequest create(String comicId, ReadRecord.ReadItem record, List<String> removed, List<ReadRecord.ReadItem> records) {
        ReadSyncRequest request = new ReadSyncRequest(349);
        request.args.put("comicId", comicId);
        request.args.put("record", record);
        request.args.put("removed", removed);
        request.args.put("records", records);
        return request;
    }

    public static ReadSyncRequest create(String comicId) {
        ReadSyncRequest request = new ReadSyncRequest(350);
        request.args.put("comicId", comicId);
        return request;
    }

    public static ReadSyncRequest remove(String comicId) {
        ReadSyncRequest request = new ReadSyncRequest(351);
        request.args.put("comicId", comicId);
        return request;
    }

    protected ReadSyncRequest(int type) {
        super(type);
    }

    @Override
    public void execute() {
        sendJson(args);
    }
}
