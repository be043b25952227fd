package app.core;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

/** Reads JSON, a tree or a text, as an object of the given class; null for no JSON. */
public final class JsonUtil {

    private static final Gson gson = new Gson();

    private JsonUtil() {
    }

    public static <T> T fromJson(JsonElement json, Class<T> type) {
        return json == null ? null : gson.fromJson(json, type);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return json == null ? null : gson.fromJson(json, type);
    }
}
