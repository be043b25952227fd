/* Stand-in for the bilibili neuron statistics SDK's event manager, whose upload server cannot be had here. */
package app.core;

import android.content.Context;
import android.util.Log;

import com.bilibili.lib.neuron.model.config.RedirectConfig;

import java.util.List;

/**
 * Takes the statistics events that the app's processes hand to the statistics service and logs
 * them, as there is no upload server to hand them to.
 */
public final class TaskManager {

    private static final String TAG = "TaskManager";
    private static TaskManager instance;

    private TaskManager() {
    }

    public static synchronized TaskManager get(Context context) {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    public void add(MessageRecord event) {
        Log.d(TAG, "event " + event.requestId);
    }

    public void add(List<MessageRecord> events) {
        Log.d(TAG, events.size() + " events");
    }

    public void addRedirect(RedirectConfig config) {
        Log.d(TAG, "redirect " + config);
    }

    public void stop() {
    }
}
