package app.core;

import android.text.TextUtils;

import java.util.List;

/**
 * A call to the comic server that carries one value, such as a setting's new state or, as JSON, an
 * order of the game SDK to be paid with the user's coins. It is sent and answered as a
 * {@link RequestBuilder3}'s.
 */
public class PayTask2<T> extends RequestBuilder3<T> {

    public RequestBuilder3<T> setParam(Object param) {
        boolean plain = param instanceof String || param instanceof Boolean || param instanceof Number;
        return setId(plain ? param : ResponseConverter.gson.toJson(param));
    }

    public RequestBuilder3<T> addParam(String value) {
        return setParam(value);
    }

    /** Several ids, as one comma-separated value. */
    public RequestBuilder3<T> setIds(List<String> ids) {
        return setParam(TextUtils.join(",", ids));
    }
}
