/*
 * Applies messages to its Client while holding the client's lock, so each branch excludes other
 * code that synchronizes on that lock. Code 0 applies a string map result. Code 1 sets state to 0,
 * cancels any pending task and resets. Code 3 hands a non-null string to the listener, if one is
 * set, and then resets. Other codes are ignored.
 */
package app.core;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

class MessageHandler extends Handler {
    final Client owner;

    MessageHandler(Client client) {
        this.owner = client;
    }

    @Override
    public void handleMessage(Message msg) {
        synchronized (owner.lock) {
            switch (msg.what) {
                case 0:
                    @SuppressWarnings("unchecked")
                    HashMap<String, String> info = (HashMap<String, String>) msg.obj;
                    owner.applyResult(info);
                    break;
                case 1:
                    owner.state = 0;
                    if (owner.pendingTask != null) {
                        owner.pendingTask.cancel(true);
                    }
                    owner.reset();
                    break;
                case 3:
                    if (msg.obj != null) {
                        String data = (String) msg.obj;
                        if (owner.listener != null) {
                            owner.listener.onData(data);
                        }
                    }
                    // The reset happens even when the payload or the listener is null.
                    owner.reset();
                    break;
            }
        }
    }
}
