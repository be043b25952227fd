/*
 * Immutable pair of an envelope string and a body string; the body can be parsed on demand into a
 * JSON object.
 */
package app.core;

import android.text.TextUtils;

import org.json.JSONObject;

public final class Letter {
    private final String envelop;
    //内容
    private final String body;

    public Letter(String flags, String details) {
        envelop = flags;
        body = details;
    }

    public String getEnvelop() {
        return envelop;
    }

    public String getBody() {
        return body;
    }

    /**
     * 转为Json Object，内容为空或解析失败时返回null
     */
    public JSONObject toJson() {
        if (TextUtils.isEmpty(body)) {
            return null;
        }
        try {
            // Parses afresh on every call; a parse failure is logged and null returned.
            return new JSONObject(body);
        } catch (Exception exp) {
           ErrorLogger.log(exp);
        }
        return null;
    }

    @Override
    public String toString() {
        return String.format("<Letter envelop=%s body=%s>", envelop, body);
    }
}
