package c.a;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object: read with r (a string, or null when absent) and q (a long, or 0 when absent),
 * written with c (a string) and b (a long).
 */
public class h {
    private final JSONObject object;

    public h() {
        object = new JSONObject();
    }

    public h(String json) throws g {
        try {
            object = new JSONObject(json);
        } catch (JSONException e) {
            throw new g(e.getMessage());
        }
    }

    public String r(String key) {
        return object.isNull(key) ? null : object.optString(key);
    }

    public long q(String key) {
        return object.optLong(key);
    }

    public h c(String key, String value) throws g {
        return put(key, value);
    }

    public h b(String key, long value) throws g {
        return put(key, value);
    }

    private h put(String key, Object value) throws g {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            throw new g(e.getMessage());
        }
        return this;
    }

    @Override
    public String toString() {
        return object.toString();
    }
}
