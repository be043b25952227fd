package app.core;

import java.util.List;

/** The read records kept in step with the server: send, read or remove them. Its address is a hidden string; its arguments go as a JSON body. */
public class ReadSyncRequest extends BaseRequest.JsonPostRequest {

    public static ReadSyncRequest create(String comicId, ReadRecord.ReadItem record, List<String> removed, List<ReadRecord.ReadItem> records) {
        return withArgs(new ReadSyncRequest(349), "comicId", comicId, "record", record, "removed", removed, "records", records);
    }

    public static ReadSyncRequest create(String comicId) {
        return withArgs(new ReadSyncRequest(350), "comicId", comicId);
    }

    public static ReadSyncRequest remove(String comicId) {
        return withArgs(new ReadSyncRequest(351), "comicId", comicId);
    }

    protected ReadSyncRequest(int type) {
        super(type);
    }
}
