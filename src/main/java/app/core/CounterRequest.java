package app.core;

import com.google.gson.JsonElement;

/** A user's home page, by user id or name, and the counters shown on it. Its address and argument names are hidden strings. */
public class CounterRequest extends BaseRequest.QueryRequest {

    public static CounterRequest reset() {
        return new CounterRequest(359);
    }

    public static CounterRequest set(long userId) {
        return withArgs(new CounterRequest(401), "userId", userId);
    }

    public static CounterRequest setText(String userName) {
        return withArgs(new CounterRequest(406), "userName", userName);
    }

    public static CounterRequest clear() {
        return new CounterRequest(343);
    }

    public static CounterRequest setFlag(boolean flag) {
        return withArgs(new CounterRequest(344), "flag", flag);
    }

    protected CounterRequest(int type) {
        super(type);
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
