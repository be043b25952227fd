package com.netease.cartoonreader.manager;

import com.netease.cartoonreader.transaction.local.Subscribe;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The comics on the reader's shelf, by comic id.
 */
public class SubscribeManager {
    private static final Map<String, Subscribe> subscribeMap = new LinkedHashMap<>();

    public static Map<String, Subscribe> getSubscribeMap() {
        return subscribeMap;
    }
}
