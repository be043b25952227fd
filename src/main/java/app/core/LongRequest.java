package app.core;

/** Deletes a message, by its id. Its address is a hidden string; its arguments go as a JSON body. */
public class LongRequest extends BaseRequest.JsonPostRequest {

    public LongRequest(long id) {
        super(483);
        args.put("id", id);
    }

    @Override
    protected void onResult(int code, Object data) {
        deliver(code, args.get("id"));
    }
}
