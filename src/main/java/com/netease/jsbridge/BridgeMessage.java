/*
 * Turns one bridge message to and from JSON, each of its five fields a string under its own key.
 * toJson writes a single message, and parseMessages reads the page's queue, a JSON array, into a
 * list of messages. Both use the same key constants, so renaming a key changes both directions at
 * once.
 */
package com.netease.jsbridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One message over the bridge, as JSON: a call of a handler (handlerName, data, callbackId when an answer is
 * wanted) or an answer (responseId, responseData).
 */
public class BridgeMessage {
    private static final String CALLBACK_ID = "callbackId";
    private static final String RESPONSE_ID = "responseId";
    private static final String RESPONSE_DATA = "responseData";
    private static final String DATA = "data";
    private static final String HANDLER_NAME = "handlerName";

    private String callbackId;
    private String responseId;
    private String responseData;
    private String data;
    private String handlerName;

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getResponseId() {
        return responseId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    public String getResponseData() {
        return responseData;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    /**
     * putOpt leaves out any field that is null rather than writing a JSON null. So an answer with
     * responseId "cb_1" and responseData "ok" gives only those two keys. A JSONException is
     * ignored, and whatever was built so far is returned.
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt(CALLBACK_ID, callbackId);
            json.putOpt(RESPONSE_ID, responseId);
            json.putOpt(RESPONSE_DATA, responseData);
            json.putOpt(DATA, data);
            json.putOpt(HANDLER_NAME, handlerName);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }

    /** The messages of the page's queue (a JSON array); none for empty or unreadable text. */
    public static List<BridgeMessage> parseMessages(String json) {
        List<BridgeMessage> list = new ArrayList<BridgeMessage>();
        if (json == null || json.isEmpty()) {
            return list;
        }
        try {
            // The whole loop sits in one try. Text that is not an array gives an empty list. An
            // element that is not an object makes getJSONObject throw, which ends the loop, so
            // "[{...},5]" yields only the first message.
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                BridgeMessage m = new BridgeMessage();
                // A missing key stays null rather than becoming "", which matches what toJson
                // leaves out. Values that are not strings come back as their text.
                m.callbackId = o.optString(CALLBACK_ID, null);
                m.responseId = o.optString(RESPONSE_ID, null);
                m.responseData = o.optString(RESPONSE_DATA, null);
                m.data = o.optString(DATA, null);
                m.handlerName = o.optString(HANDLER_NAME, null);
                list.add(m);
            }
        } catch (JSONException ignored) {
        }
        return list;
    }
}
