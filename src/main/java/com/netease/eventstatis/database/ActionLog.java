package com.netease.eventstatis.database;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One recorded user action: which event, when, by whom, on which app and system version, with its
 * key values as a JSON text.
 */
public class ActionLog {
    private long time;
    private String eventId;
    private String category;
    private String userId;
    private String osVersion;
    private String appVersion;
    private String keyValues;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /** The event the action belongs to. */
    public String getName() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getKeyValues() {
        return keyValues;
    }

    public void setKeyValues(String keyValues) {
        this.keyValues = keyValues;
    }

    /** The action as the collector takes it; key values that are no JSON object are left out. */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("time", time);
        json.put("eventId", eventId);
        json.put("category", category);
        json.put("userId", userId);
        json.put("osVersion", osVersion);
        json.put("appVersion", appVersion);
        if (keyValues != null) {
            try {
                json.put("keyValues", new JSONObject(keyValues));
            } catch (JSONException ignored) {
            }
        }
        return json;
    }
}
