/*
 * Holds one event definition parsed from the config asset (event id, category, label and key
 * names) plus the values filled in for each call. getKeyValues pairs keys with values for the
 * tracker and toJsonString builds the upload body; both leave the pairs out when the counts
 * differ. clone copies the values array but shares the keys array.
 */
package com.netease.eventstatis;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件埋点实体类
 */
public class StatisPointInfo implements Cloneable {
    protected String category;
    protected String userId;
    protected String eventId;
    protected String label;
    protected String[] keys;
    protected String[] values;

    @Override
    public String toString() {
        return "StatisPointInfo{" +
                "category='" + category + '\'' +
                ", userId=" + userId +
                ", eventId='" + eventId + '\'' +
                ", label='" + label + '\'' +
                ", keys=" + Arrays.toString(keys) +
                ", values=" + Arrays.toString(values) +
                '}';
    }

    /**
     * 取事件ID
     *
     * @return 返回事件ID
     */
    public String getEventId() {
        return eventId;
    }

    /**
     * 设置参数值,与keys的长度必须相同
     *
     * @param values 参数值
     */
    public void setValues(String[] values) {
        this.values = values;
    }

    /**
     * 取键值对
     *
     * @return 返回键值对
     */
    public Map<String, String> getKeyValues() {
        // Null entries in values are replaced by empty strings in place, so keys [a, b] with
        // values [1, null] give {a=1, b=} and leave values as [1, ""]. Without keys or on a count
        // mismatch an immutable empty map is returned.
        if (null != keys && keys.length > 0) {
            int len = keys.length;
            if (null != values && len == values.length) {
                Map<String, String> map = new HashMap<>();
                for (int i = 0; i < len; i++) {
                    if (null == values[i]) {
                        values[i] = "";
                    }
                    map.put(keys[i], values[i]);
                }
                return map;
            }
        }
        return Collections.emptyMap();
    }

    /**
     * 由josn对象创建一个埋点实体
     *
     * @param obj 要解析的json对象
     * @return 返回创建的埋点实体
     */
    public static StatisPointInfo fromJson(JSONObject obj) {
        StatisPointInfo info = new StatisPointInfo();
        if (null == obj) {
            return info;
        }
        // Unknown names, including values, are ignored; a field of the wrong type is printed and
        // left null while the other fields still load.
        Iterator<String> iter = obj.keys();
        String key;
        while (iter.hasNext()) {
            key = iter.next();
            try {
                if ("userId".equals(key)) {
                    info.userId = obj.getString(key);
                } else if ("eventId".equals(key)) {
                    info.eventId = obj.getString(key);
                } else if ("category".equals(key)) {
                    info.category = obj.getString(key);
                } else if ("label".equals(key)) {
                    info.label = obj.getString(key);
                } else if ("keys".equals(key)) {
                    JSONArray array = obj.getJSONArray(key);
                    int len = array.length();
                    info.keys = new String[len];
                    for (int i = 0; i < len; i++) {
                        info.keys[i] = array.getString(i);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace(); //ignore
            }
        }
        return info;
    }

    /**
     * 生成json格式的字符串
     *
     * @return 返回生成的json格式的字符串
     * @throws JSONException 可能出现的JSON异常
     */
    public String toJsonString() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("eventId", eventId);
        json.put("category", category);
        // The user id goes out under currentUserId; org.json drops a name whose value is null, so
        // an unset id or event id is simply absent.
        json.put("currentUserId", this.userId);
        if (!TextUtils.isEmpty(label)) {
            json.put("label", label);
        }
        if (null != keys && keys.length > 0) {
            int len = keys.length;
            if (null != values && len == values.length) {
                for (int i = 0; i < len; i++) {
                    // Pairs go at the top level, so a key named eventId, category or label
                    // overwrites that field in the output.
                    json.put(keys[i], values[i]);
                }
            }
        }
        return json.toString();
    }

    @Override
    public StatisPointInfo clone() throws CloneNotSupportedException {
        // super.clone is shallow, so keys and strings are shared; only values gets a new array, so
        // the in-place null replacement in getKeyValues on one copy does not touch the other.
        StatisPointInfo info = (StatisPointInfo) super.clone();
        if (values != null) {
            info.values = values.clone();
        }
        return info;
    }
}
