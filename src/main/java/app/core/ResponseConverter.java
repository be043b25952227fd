package app.core;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

/**
 * Turns a request's raw answer (F) into the value its subscriber receives (T); as a step of a request chain
 * it is a Converter; callers that give no types convert any value.
 */
@SuppressWarnings("rawtypes")
public interface ResponseConverter<F, T> extends Converter<F, T> {
    T convert(F response);

    /** The number that a JSON object holds under the given key; 0 where it holds none. */
    default int extractCount(JsonElement data, String key) {
        if (data == null || !data.isJsonObject()) {
            return 0;
        }
        JsonElement count = data.getAsJsonObject().get(key);
        return count != null && count.isJsonPrimitive() ? count.getAsInt() : 0;
    }

    /** The text a JSON object holds under the given key; null where it holds none. */
    default String getString(JsonElement data, String key) {
        JsonElement value = data != null && data.isJsonObject() ? data.getAsJsonObject().get(key) : null;
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }

    /** The number a JSON object holds under the given key; 0 where it holds none. */
    default long getLong(JsonElement data, String key) {
        JsonElement value = data != null && data.isJsonObject() ? data.getAsJsonObject().get(key) : null;
        return value != null && value.isJsonPrimitive() ? value.getAsLong() : 0;
    }

    /** Reads the answer's JSON into the app's data classes. */
    Gson gson = new Gson();

    /** The array a JSON object holds under the given key; null where it holds none. */
    default JsonArray getJsonArray(JsonElement data, String key) {
        JsonElement value = data != null && data.isJsonObject() ? data.getAsJsonObject().get(key) : null;
        return value != null && value.isJsonArray() ? value.getAsJsonArray() : null;
    }

    default JsonArray getArray(JsonElement data, String key) {
        return getJsonArray(data, key);
    }
}
