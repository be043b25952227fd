/*
 * One tracking event to upload: user id, event id, category, an optional label, and extra data
 * held as parallel keys and values arrays matched by index. toKeysMap turns the extras into a map,
 * and toJsonArray builds the upload string as a JSON array holding a single object.
 */
package com.netease.cartoonreader.transaction.data;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 记录上传服务器的打点行为的标识
 */

public class StatisPointInfo {
    public long userId;
    public String eventId;
    public String category;
    public String label;
    public String[] keys;
    public String[] values;

    /**
     * 键值对形式，除 eventId、category、label 外的其他数据
     */
    @Nullable
    public Map<String, String> toKeysMap() {
        // Returns null when there are no keys, or when values is null or of a different length,
        // since pairs are matched by index.
        if (keys == null || keys.length <= 0) {
            return null;
        }

        final int keysArrayLen = keys.length;
        if (values == null || keysArrayLen != values.length) {
            return null;
        }

        final Map<String, String> result = new HashMap<>();
        for (int i = 0; i < keysArrayLen; i++) {
            // A null value is replaced with "" inside the values array itself, so this call
            // changes the object, and a later toJsonArray sees "" instead of null.
            if (values[i] == null) {
                values[i] = "";
            }

            // With duplicate keys the last one wins; keys {a, a} with values {1, 2} gives {a=2}.
            result.put(keys[i], values[i]);
        }

        return result;
    }

    /**
     * 组装为只含一个 json 对象的 json 数组字符串
     */
    @NonNull
    public String toJsonArray() {
        final JSONObject jsonValue = new JSONObject();
        try {
            jsonValue.put("eventId", eventId);
            jsonValue.put("category", category);
            jsonValue.put("userId", userId);
            // label is added only when it is non-empty; the other three fields are put every time.
            if (!TextUtils.isEmpty(label)) {
                jsonValue.put("label", label);
            }
            if (keys != null && keys.length > 0) {
                final int keysArrayLen = keys.length;
                // On a length mismatch the extras are skipped without notice. Extras share one
                // object with the fixed fields, so a key such as "eventId" replaces the value put
                // above.
                if (values != null && keysArrayLen == values.length) {
                    for (int i = 0; i < keysArrayLen; i++) {
                        jsonValue.put(keys[i], values[i]);
                    }
                }
            }
        } catch (JSONException e) {
            // The exception is only printed; the result still holds whatever was put before it.
            e.printStackTrace();
        }

        // For example eventId "e1", category "c", userId 5 and no label or extras give a
        // one-element array such as [{"eventId":"e1","category":"c","userId":5}].
        return "[" + jsonValue.toString() + "]";
    }
}
