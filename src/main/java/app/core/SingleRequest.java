package app.core;

/** A request by one id. Its address is a hidden string; its arguments go as a JSON body. */
public class SingleRequest extends BaseRequest.JsonPostRequest {

    public SingleRequest(String id) {
        super(376);
        args.put("id", id);
    }
}
