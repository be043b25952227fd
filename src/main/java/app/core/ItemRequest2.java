package app.core;

import com.google.gson.JsonElement;

/** A comic's catalogue as the reader opens it, read as a SectionBuilder of its chapters. The address and argument names are hidden strings. */
public class ItemRequest2 extends BaseRequest {

    private final DownloadItem item;

    public static ItemRequest2 of(DownloadItem item) {
        return new ItemRequest2(326, item);
    }

    protected ItemRequest2(int type, DownloadItem item) {
        super(type);
        this.item = item;
    }

    @Override
    public void execute() {
        HttpRequest2 request = new HttpRequest2(StringDecoder.decode(new byte[]{}));
        request.addParam(StringDecoder.decode(new byte[]{}), item == null ? null : item.getId());
        send(request);
    }

    @Override
    protected void onResult(int code, @Nullable Object data) {
        if (!(data instanceof JsonElement) || item == null) {
            deliver(0, null);
            return;
        }
        deliver(0, new SectionBuilder(gson.fromJson((JsonElement) data, ContentResult.class), item));
    }
}
