package app.core;

import com.google.gson.JsonElement;

import java.util.List;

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
        if (!(data instanceof JsonElement)) {
            deliver(0, null);
            return;
        }
        deliver(0, gson.fromJson((JsonElement) data, GiftListData.class));
    }
}
