package app.core;

import com.google.gson.JsonElement;

/**
 * A comic's catalogue, for a comic on the shelf or in the downloads (read as a SectionBuilder of its
 * chapters), or for the chapter a download record holds. The address and argument names are hidden
 * strings.
 */
public class ItemSyncRequest extends BaseRequest {

    private DownloadItem item;
    private DownloadRecord record;
    private int quality;

    public static ItemSyncRequest of(DownloadItem item) {
        ItemSyncRequest request = new ItemSyncRequest(272);
        request.item = item;
        return request;
    }

    public static ItemSyncRequest of(DownloadItem item, int quality) {
        ItemSyncRequest request = new ItemSyncRequest(272);
        request.item = item;
        request.quality = quality;
        return request;
    }

    public static ItemSyncRequest of(DownloadRecord record) {
        ItemSyncRequest request = new ItemSyncRequest(273);
        request.record = record;
        return request;
    }

    protected ItemSyncRequest(int type) {
        super(type);
    }

    @Override
    public void execute() {
        HttpRequest2 request = new HttpRequest2(StringDecoder.decode(new byte[]{}));
        if (item != null) {
            request.addParam(StringDecoder.decode(new byte[]{}), item.getId());
            request.addParam(StringDecoder.decode(new byte[]{}), String.valueOf(quality));
        } else if (record != null) {
            request.addParam(StringDecoder.decode(new byte[]{}), record.getBookId());
            request.addParam(StringDecoder.decode(new byte[]{}), record.getChapterId());
        }
        send(request);
    }

    @Override
    protected void onResult(int code, @Nullable Object data) {
        if (item != null && data instanceof JsonElement) {
            deliver(0, new SectionBuilder(gson.fromJson((JsonElement) data, ContentResult.class), item));
        } else {
            deliver(0, data);
        }
    }
}
