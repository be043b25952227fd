/*
 * A single instance shows short toasts on whichever activity ActivityTracker reports as current.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Shows short messages over the current screen; an empty message shows nothing.
 */
public final class ToastManager {

    private static final ToastManager instance = new ToastManager();

    private ToastManager() {
    }

    public static ToastManager getInstance() {
        return instance;
    }

    public void show(String msg) {
        Context context = ActivityTracker.current();
        // When no activity is tracked, the message is dropped rather than queued.
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
