/*
 * Holds reporting options set by the host app: plain identity fields, an accumulating track log
 * and tag list, a bounded map of custom key-value pairs returned as JSON, and an ANR monitoring
 * flag that defaults to on. setDelayTime does not store anything here and writes straight to the
 * shared MonitorConfig.
 */
package com.netease.nis.bugrpt;

import android.content.Context;

import com.netease.nis.bugrpt.util.json.JsonObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UserStrategy {
    private String channel = null;
    private String userId = null;
    private String userTag = null;
    private String scene = null;
    private String trackLog = null;
    private String appId = null;
    private HashMap userDefineParams = new HashMap();
    private boolean anrMonitorEnabled = true;
    private String appVersion;

    public UserStrategy(Context context) {
    }

    public void addUserDefinedParam(String key, String value) {
        if (key == null || value == null) {
            return;
        }

        if (key.length() > 50) {
            return;
        }

        // The size check runs before the put, so up to nine entries are stored; at that size even
        // an update of an existing key is refused.
        if (userDefineParams.size() > 8) {
            return;
        }

        // The nested class acts as a union, so the key must be one or more ASCII letters or
        // digits; keys containing underscores or spaces are dropped.
        if (!key.matches("[a-zA-Z[0-9]]+")) {
            return;
        }

        if (value.length() > 200) {
            value = value.substring(0, 200);
        }
        userDefineParams.put(key, value);
    }

    public boolean getAnrMonitorStatus() {
        return anrMonitorEnabled;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getChannel() {
        return channel;
    }

    public String getScene() {
        return scene;
    }

    public String getTrackLog() {
        return trackLog;
    }

    public String getUserDefineParam() {
        // Returns the entries as a JSON object string, or an empty string if building it throws.
        String params = "";
        try {
            JsonObject jsonObject = new JsonObject();
            if (userDefineParams != null) {
                Iterator iterator = userDefineParams.entrySet().iterator();
                Map.Entry entry;
                while (iterator.hasNext()) {
                    entry = (Map.Entry) iterator.next();
                    new StringBuilder("Key = ").append((String) entry.getKey()).append(", Value = ").append((String) entry.getValue());
                    jsonObject.put((String) entry.getKey(), entry.getValue());
                }
            }
            params = jsonObject.toString();
        } catch (Exception e) {

        } catch (Throwable e) {

        }
        return params;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserTag() {
        return userTag;
    }

    public void setAnrMonitorStatus(boolean anrMonitorStatus) {
        this.anrMonitorEnabled = anrMonitorStatus;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setDelayTime(long delayTime) {
        MonitorConfig.getInstance().setDelayTime(delayTime);
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setTrackLog(String trackLog) {
        // Each call appends its text plus a newline, so a then b gives a, newline, b, newline. A
        // null argument is appended as the text null.
        if (this.trackLog == null) {
            this.trackLog = trackLog;
        } else {
            this.trackLog += trackLog;
        }
        this.trackLog += "\n";
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserTag(String userTag) {
        // Tags are joined with a space and skipped when they are already a substring of the joined
        // text; for example, vip then ip leaves just vip.
        if (this.userTag == null) {
            this.userTag = userTag;
        } else if (!this.userTag.contains(userTag)) {
            this.userTag += " ";
            this.userTag += userTag;
        }
    }
}
