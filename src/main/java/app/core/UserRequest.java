package app.core;

import java.util.LinkedHashMap;
import java.util.Map;

/** A request by a user's id. Its address and argument names are hidden strings. */
public class UserRequest extends BaseRequest {

    private final Map<String, Object> args = new LinkedHashMap<>();

    public UserRequest(String userId) {
        super(396);
        args.put("userId", userId);
    }

    @Override
    public void execute() {
        sendQuery(args);
    }
}
