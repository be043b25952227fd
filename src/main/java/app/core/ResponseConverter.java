package app.core;

import com.google.gson.JsonElement;

/**
 * Turns a request's raw answer into the value its subscriber receives.
 */
public interface ResponseConverter {
    Object convert(Object response);

    /** The number that a JSON object holds under the given key; 0 where it holds none. */
    default int extractCount(JsonElement data, String key) {
        if (data == null || !data.isJsonObject()) {
            return 0;
        }
        JsonElement count = data.getAsJsonObject().get(key);
        return count != null && count.isJsonPrimitive() ? count.getAsInt() : 0;
    }
}
