/*
 * Accumulates Subscribe objects parsed from JSON arrays and stores first and last key strings
 * alongside them. Each call to parseSubscribes appends to the same list, so repeated calls build
 * up entries in arrival order.
 */
package com.netease.cartoonreader.transaction.local;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.netease.cartoonreader.transaction.data.ComicInfo;

import java.util.ArrayList;
import java.util.List;

public class SubscribeCollection {
    private List<Subscribe> subscribes;
    private String firstKey;
    private String lastKey;
    private String extraKey;
    private Gson gson = new Gson();

    public SubscribeCollection() {
        subscribes = new ArrayList<>();
    }

    public void parseSubscribes(JsonArray array) {
        // Each element is used twice: Gson maps it to ComicInfo, and the raw element is also
        // passed to Subscribe.
        for (JsonElement ele : array) {
            ComicInfo info = gson.fromJson(ele, ComicInfo.class);
            Subscribe subscribe = new Subscribe(info, ele);
            subscribes.add(subscribe);
        }
    }

    public List<Subscribe> getSubscribes() {
        // Returns the internal list itself, so changes made by callers show up here.
        return subscribes;
    }

    public void setFirstKey(String firstKey) {
        this.firstKey = firstKey;
    }

    public String getFirstKey() {
        return firstKey;
    }

    public void setLastKey(String lastKey) {
        this.lastKey = lastKey;
    }

    public String getLastKey() {
        return lastKey;
    }
}
