/*
 * Holds device and session values copied from a DeviceReportBuilder, and toJson serialises them to
 * a JSONObject. putIfPresent drops null and empty-string values, so absent string fields never
 * appear in the output.
 */
package app.core;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class DeviceReport {

    private final String token;
    private final String version;
    private final String model;
    private final String brand;
    private final double latitude;
    private final double longitude;
    private final String osVersion;
    private final String channel;
    private final long startTime;
    private final long endTime;
    private final String ip;
    private final String userAgent;
    /**
     * Raw List; toJson treats every element as a String.
     */
    private final List devices;

    DeviceReport(DeviceReportBuilder builder) {
        this.token = builder.token;
        this.version = builder.version;
        this.model = builder.model;
        this.brand = builder.brand;
        this.latitude = builder.latitude;
        this.longitude = builder.longitude;
        this.osVersion = builder.osVersion;
        this.channel = builder.channel;
        this.startTime = builder.startTime;
        this.endTime = builder.endTime;
        this.ip = builder.ip;
        this.userAgent = builder.userAgent;
        this.devices = builder.devices;
    }

    /**
     * Only strings are checked for emptiness, so numbers, including 0 or 0.0, and JSON arrays,
     * even empty ones, are always written. A JSONException from put is swallowed, and that key is
     * left out.
     */
    private void putIfPresent(JSONObject obj, String key, Object value) {
        if (obj == null || value == null) {
            return;
        }
        if (value instanceof String) {
            String str = (String) value;
            if (str.isEmpty()) {
                return;
            }
        }
        try {
            obj.put(key, value);
        } catch (JSONException ex) {
            // ignore
        }
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        putIfPresent(json, "", token);
        putIfPresent(json, "", version);
        putIfPresent(json, "", model);
        putIfPresent(json, "", brand);
        // The double and long fields are boxed and so never null: a latitude of 0.0 or a startTime
        // of 0 is still written.
        putIfPresent(json, "", latitude);
        putIfPresent(json, "", longitude);
        putIfPresent(json, "", osVersion);
        putIfPresent(json, "", channel);
        putIfPresent(json, "", startTime);
        putIfPresent(json, "", endTime);
        putIfPresent(json, "", ip);
        putIfPresent(json, "", userAgent);
        JSONArray devs = new JSONArray();
        // devices must be non-null, or this loop throws NullPointerException, and a non-String
        // element throws ClassCastException. An empty list still writes an empty array under
        // "devices".
        for (String value : (List<String>) devices) {
            devs.put(value);
        }
        putIfPresent(json, "devices", devs);
        return json;
    }
}
