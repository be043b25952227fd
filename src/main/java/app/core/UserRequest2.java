package app.core;

/** A request by a user's id. Its address and argument names are hidden strings. */
public class UserRequest2 extends BaseRequest {

    public UserRequest2(String userId) {
        super(400);
        args.put("userId", userId);
    }

    @Override
    public void execute() {
        sendQuery(args);
    }
}
