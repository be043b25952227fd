package app.core;

/** A request by a user's id. Its address and argument names are hidden strings. */
public class UserRequest2 extends BaseRequest.QueryRequest {

    public UserRequest2(String userId) {
        super(400);
        args.put("userId", userId);
    }
}
