package app.core;

import com.google.gson.JsonElement;

/** A server answer kept in the HTTP cache: its code (0 for success) and its data. */
public class ApiResult extends ApiResponse3<JsonElement> {

    public boolean isSuccess() {
        return code == 0;
    }

    public JsonElement getData() {
        return data;
    }
}
