package app.core;

/** The gifts a reader can give. Its address is a hidden string. */
public class ClearRequest extends BaseRequest {

    public ClearRequest() {
        super(487);
    }

    @Override
    public void execute() {
        HttpRequest2 request = new HttpRequest2(StringDecoder.decode(new byte[]{}));
        send(request);
    }

    @Override
    protected void onResult(int code, @Nullable Object data) {
        deliverAs(data, GiftListData.class);
    }
}
