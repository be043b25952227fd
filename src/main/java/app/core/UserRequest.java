package app.core;

/** A request by a user's id. Its address and argument names are hidden strings. */
public class UserRequest extends BaseRequest.QueryRequest {

    public UserRequest(String userId) {
        super(396);
        args.put("userId", userId);
    }
}
