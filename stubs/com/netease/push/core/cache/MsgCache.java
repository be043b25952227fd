/* Stand-in for the missing part of the maker's push SDK (com.netease.push.core), which cannot be had here. */
package com.netease.push.core.cache;

import android.content.Context;

import com.netease.push.core.entity.UnityPushMsg;

import java.util.LinkedList;

/** The last messages received, so that one message arriving by two channels is handled once. */
public final class MsgCache {
    public static int maxSize = 50;

    private static final LinkedList<UnityPushMsg> MESSAGES = new LinkedList<>();

    private MsgCache() {
    }

    /** Adds the message; false when an equal one is cached already. */
    public static synchronized boolean add(UnityPushMsg msg) {
        for (UnityPushMsg cached : MESSAGES) {
            if (cached.compareFilterKey(msg)) {
                return false;
            }
        }
        MESSAGES.addLast(msg);
        while (MESSAGES.size() > Math.max(maxSize, 0)) {
            MESSAGES.removeFirst();
        }
        return true;
    }

    public static synchronized void clear(Context context) {
        MESSAGES.clear();
    }
}
