package app.core;

import com.google.gson.JsonElement;

/** A user's home page, by user id or name, and the counters shown on it. Its address and argument names are hidden strings. */
public class CounterRequest extends BaseRequest {

    public static CounterRequest reset() {
        CounterRequest request = new CounterRequest(359);
        return request;
    }

    public static CounterRequest set(long userId) {
        CounterRequest request = new CounterRequest(401);
        request.args.put("userId", userId);
        return request;
    }

    public static CounterRequest setText(String userName) {
        CounterRequest request = new CounterRequest(406);
        request.args.put("userName", userName);
        return request;
    }

    public static CounterRequest clear() {
        CounterRequest request = new CounterRequest(343);
        return request;
    }

    public static CounterRequest setFlag(boolean flag) {
        CounterRequest request = new CounterRequest(344);
        request.args.put("flag", flag);
        return request;
    }

    protected CounterRequest(int type) {
        super(type);
    }

    @Override
    public void execute() {
        sendQuery(args);
    }

    @Override
    protected void onResult(int code, @Nullable Object data) {
        if (getType() == 401 || getType() == 406) {
            deliverAs(data, UserHomeResponse.class);
        } else {
            deliver(0, data instanceof JsonElement ? data : null);
        }
    }
}
