/* Stand-in for the maker's Hangzhou push service (com.netease.pushservice), which cannot be reached here: every request it takes fails, as when the service is down. */
package com.netease.pushservice.event;

import org.json.JSONObject;

/** The result of a request: success, and the service's answer (null when there is none). */
public class Event {
    private final boolean success;
    private final JSONObject msg;

    public Event(boolean success, JSONObject msg) {
        this.success = success;
        this.msg = msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public JSONObject getMsg() {
        return msg;
    }
}
