package app.core;

import java.util.LinkedHashMap;
import java.util.Map;

/** A request by a user's id. Its address and argument names are hidden strings. */
public class UserRequest2 extends BaseRequest {

    private final Map<String, Object> args = new LinkedHashMap<>();

    public UserRequest2(String userId) {
        super(400);
        args.put("userId", userId);
    }

    @Override
    public void execute() {
        sendQuery(args);
    }
}
