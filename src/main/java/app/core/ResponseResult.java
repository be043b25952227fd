/*
 * Holds a result code read from the resultcode field of a JSON response. parseJson turns text into
 * an object and hands it to parseObject.
 */
package app.core;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口请求返回的状态码的基础对象
 */
public class ResponseResult {
    private String resultCode;

    public String getResultCode() {
        return resultCode;
    }

    public void parseJson(String jsonString) {
        // Null or empty text leaves resultCode as it was.
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }
        try {
            parseObject(new JSONObject(jsonString));
        } catch (JSONException e) {
            // Malformed JSON is only logged, and resultCode keeps its earlier value.
            Logger.warn("ResponseResult", "When fromJson() executed ,JSON Exception has happened");
        }
    }

    public void parseObject(JSONObject jo) {
        if (jo == null) {
            return;
        }
        // optString gives an empty string when the key is missing.
        resultCode = jo.optString("resultcode");
    }
}
