/* Stand-in for the NetEase crash reporting SDK's (bugrpt) JSON object, which cannot be had here. */
package com.netease.nis.bugrpt.util.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object, read and written as Android's own, except that a missing key reads as null (a
 * string) or -1 (a number).
 */
public class JsonObject extends JSONObject {
    public JsonObject() {
    }

    public JsonObject(String json) throws JSONException {
        super(json);
    }

    @Override
    public String getString(String name) throws JSONException {
        return has(name) ? super.getString(name) : null;
    }

    @Override
    public long getLong(String name) throws JSONException {
        return has(name) ? super.getLong(name) : -1;
    }
}
