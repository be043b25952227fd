package app.core;

/** The gifts a reader can give. Its address is a hidden string. */
public class ClearRequest extends BaseRequest.QueryRequest {

    public ClearRequest() {
        super(487);
    }

    @Override
    protected void onResult(int code, @Nullable Object data) {
        deliverAs(data, GiftListData.class);
    }
}
