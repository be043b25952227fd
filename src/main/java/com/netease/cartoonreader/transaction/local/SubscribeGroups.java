/*
 * Holds a named pair of Subscribe lists. Each list is built from a JSON array by mapping every
 * element to ComicInfo with Gson and wrapping that result together with the raw element. Each
 * parse call replaces its list rather than appending to it.
 */
package com.netease.cartoonreader.transaction.local;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.netease.cartoonreader.transaction.data.ComicInfo;

import java.util.ArrayList;
import java.util.List;

public class SubscribeGroups {
    private String name;
    private List<Subscribe> firstList;
    private List<Subscribe> secondList;

    private Gson gson = new Gson();

    public void parseFirstList(JsonArray array) {
        // A new list on each call discards earlier results; an empty array yields an empty list.
        firstList = new ArrayList<>();
        for (JsonElement ele : array) {
            ComicInfo info = gson.fromJson(ele, ComicInfo.class);
            Subscribe subscribe = new Subscribe(info, ele);
            firstList.add(subscribe);
        }
    }

    public void parseSecondList(JsonArray array) {
        secondList = new ArrayList<>();
        for (JsonElement ele : array) {
            ComicInfo info = gson.fromJson(ele, ComicInfo.class);
            Subscribe subscribe = new Subscribe(info, ele);
            secondList.add(subscribe);
        }
    }

    public List<Subscribe> getFirstList() {
        // Null until parseFirstList has run; the same holds for getSecondList and parseSecondList.
        return firstList;
    }

    public List<Subscribe> getSecondList() {
        return secondList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
