/*
 * Handles messages whose obj is a cache key and whose arg1 is a PushSyncType ordinal. While the
 * key is cached with fewer than ten attempts, it resends the matching command if that type's extra
 * reads "syncing", then counts the attempt; otherwise it removes the key. All cache access happens
 * under the PushMessageCache class lock, so check, send and count act as one step against other
 * code locking that class.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;

/** Retries pending push sync operations until they have been attempted ten times. */
class PushSyncHandler extends Handler {
    final EventManager owner;

    PushSyncHandler(EventManager owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void dispatchMessage(Message message) {
        // Other message codes are ignored, and so is a key no longer in the cache.
        if (message.what == 19) {
            String key = (String)message.obj;
            int type = message.arg1;
            synchronized(PushMessageCache.class) {
                if (PushMessageCache.getInstance(this.owner.context).contains(key)) {
                    // Example: a count of 9 resends and rises to 10; the next message for that key
                    // finds 10 and removes the key without sending.
                    if (PushMessageCache.getInstance(this.owner.context).getCount(key) < 10) {
                        // Enable and disable commands pass true and no params.
                        if (PushSyncType.DISABLE_PUSH.ordinal() == type && "syncing".equals(PushMessageCache.getInstance(this.owner.context).getExtra(PushSyncType.DISABLE_PUSH))) {
                            EventManager.sendCommand(this.owner, key, PushSyncType.DISABLE_PUSH, true, null);
                        } else if (PushSyncType.ENABLE_PUSH.ordinal() == type && "syncing".equals(PushMessageCache.getInstance(this.owner.context).getExtra(PushSyncType.ENABLE_PUSH))) {
                            EventManager.sendCommand(this.owner, key, PushSyncType.ENABLE_PUSH, true, null);
                        } else {
                            HashMap<String, String> params;
                            // Token uploads pass false and params built for the matching
                            // PushChannel.
                            if (PushSyncType.UPLOAD_HUAWEI_TOKEN.ordinal() == type && "syncing".equals(PushMessageCache.getInstance(this.owner.context).getExtra(PushSyncType.UPLOAD_HUAWEI_TOKEN))) {
                                params = PushParams2.buildParams(this.owner.context, PushChannel.ASSEMBLE_PUSH_HUAWEI);
                                EventManager.sendCommand(this.owner, key, PushSyncType.UPLOAD_HUAWEI_TOKEN, false, params);
                            } else if (PushSyncType.UPLOAD_FCM_TOKEN.ordinal() == type && "syncing".equals(PushMessageCache.getInstance(this.owner.context).getExtra(PushSyncType.UPLOAD_FCM_TOKEN))) {
                                params = PushParams2.buildParams(this.owner.context, PushChannel.ASSEMBLE_PUSH_FCM);
                                EventManager.sendCommand(this.owner, key, PushSyncType.UPLOAD_FCM_TOKEN, false, params);
                            } else if (PushSyncType.UPLOAD_COS_TOKEN.ordinal() == type && "syncing".equals(PushMessageCache.getInstance(this.owner.context).getExtra(PushSyncType.UPLOAD_COS_TOKEN))) {
                                params = PushParams2.buildParams(this.owner.context, PushChannel.ASSEMBLE_PUSH_COS);
                                EventManager.sendCommand(this.owner, key, PushSyncType.UPLOAD_COS_TOKEN, false, params);
                            }
                        }

                        // Runs even when no branch sent anything, so an attempt is counted
                        // whenever the type is not syncing.
                        PushMessageCache.getInstance(this.owner.context).increment(key);
                    } else {
                        PushMessageCache.getInstance(this.owner.context).remove(key);
                    }
                }

            }
        }
    }
}
