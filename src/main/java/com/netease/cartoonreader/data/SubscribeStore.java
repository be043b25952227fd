/*
 * Keeps subscribed comics in memory per account name. Each account's map is created empty on first
 * request and keeps insertion order. Access is synchronized on the class, but the returned map is
 * the stored one, so a caller's changes to it land in the store.
 */
package com.netease.cartoonreader.data;

import com.netease.cartoonreader.transaction.local.Subscribe;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The subscribed comics of each account, by comic id; setAccount chooses whose are served.
 */
public final class SubscribeStore {

    private static final Map<String, Map<String, Subscribe>> byAccount = new HashMap<>();
    private static String account = "";

    private SubscribeStore() {
    }

    public static synchronized void setAccount(String name) {
        // A null name maps to the empty key, which is also the starting account.
        account = name == null ? "" : name;
    }

    public static synchronized Map<String, Subscribe> getSubscribes() {
        Map<String, Subscribe> subscribes = byAccount.get(account);
        if (subscribes == null) {
            subscribes = new LinkedHashMap<>();
            byAccount.put(account, subscribes);
        }
        return subscribes;
    }
}
