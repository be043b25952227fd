/* Stand-in for the missing part of the maker's push SDK (com.netease.push.core), which cannot be had here. */
package com.netease.push.core.tracker;

import com.netease.push.core.entity.UnityPushMsg;
import com.netease.push.core.log.Logger;

/** Reports a clicked message to the push statistics server, which cannot be reached here: it logs the event. */
public final class PushTracker {
    private PushTracker() {
    }

    public static void onMessageClicked(UnityPushMsg msg) {
        MessageEvent event = new MessageEvent().setMsgId(msg.getMsgId()).setUnityPushId(msg.getUnityPushId())
                .setServerType(msg.getServerType()).setStatisType(1);
        Logger.log(Logger.LogCategory.ThirdTrack, "PushTracker", event.toString());
    }
}
