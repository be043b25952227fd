package app.core;

/** A request by an id, a code and a number. Its address is a hidden string; its arguments go as a JSON body. */
public class IdCodeRequest extends BaseRequest.JsonPostRequest {

    public IdCodeRequest(int id, String code, int value) {
        super(382);
        args.put("id", id);
        args.put("code", code);
        args.put("value", value);
    }

    public IdCodeRequest(int id, String code) {
        super(382);
        args.put("id", id);
        args.put("code", code);
    }
}
