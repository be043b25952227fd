/*
 * Holds one analytics event and turns it into a map of its custom pairs or into a JSON string.
 * keys and values are parallel arrays matched by index, and both converters use the pairs only
 * when the two arrays are non-null and the same length.
 */
package app.core;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsEvent {
    public String eventId;
    public String category;
    public String label;
    public long userId;
    public String[] values;
    public String[] keys;

    @NonNull
    public Map<String, String> toMap() {
        // Returns null, not an empty map, when there are no keys or the array lengths differ.
        if (keys == null || keys.length <= 0) {
            return null;
        }
        int count = keys.length;
        if (values == null || count != values.length) {
            return null;
        }
        Map<String, String> result = new HashMap<>();
        for (int i = 0; i < count; i++) {
            // Null entries are replaced with "" in the values array itself, not only in the map.
            if (values[i] == null) {
                values[i] = "";
            }
            // If a key appears twice, the later value wins.
            result.put(keys[i], values[i]);
        }
        return result;
    }

    @Nullable
    public String toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put(StringDecoder.decode(new byte[]{96, 115, 96, 107, 113, 76, 97}), eventId);
            obj.put(StringDecoder.decode(new byte[]{}), category);
            obj.put(StringDecoder.decode(new byte[]{}), userId);
            if (!TextUtils.isEmpty(label)) {
                obj.put(StringDecoder.decode(new byte[]{}), label);
            }
            if (keys != null && keys.length > 0) {
                int count = keys.length;
                if (values != null && count == values.length) {
                    for (int i = 0; i < count; i++) {
                        // Pairs are written after the fixed fields, so a key equal to a fixed
                        // field's name replaces that field.
                        obj.put(keys[i], values[i]);
                    }
                }
            }
        } catch (JSONException e) {
            // On failure the output still holds whatever fields were put before the exception.
            e.printStackTrace();
        }
        // The object is wrapped in brackets, so the result is a one-element JSON array.
        return "[" + obj.toString() + "]";
    }
}
