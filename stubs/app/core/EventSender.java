/* Stand-in for the bilibili neuron statistics SDK's reporting front, whose upload server cannot be had here. */
package app.core;

import android.content.Context;
import android.util.Log;

import com.bilibili.lib.neuron.model.NeuronEvent;
import com.bilibili.lib.neuron.model.biz.ClickEvent;
import com.bilibili.lib.neuron.model.biz.PageViewEvent;

import java.util.Map;

/**
 * Builds the statistics events that ClickStats reports (clicks, page views, shows and system
 * events) and logs them, as there is no upload server to hand them to.
 */
public final class EventSender {
    private static final String TAG = "EventSender";
    private static final int CATEGORY_SHOW = 3;
    private static ConfigHolder.Callback callback;

    private EventSender() {
    }

    public static void init(Context context, ConfigHolder.Callback appCallback) {
        callback = appCallback;
    }

    public static void send(boolean immediate, String event, Map<String, String> params) {
        deliver(new ClickEvent(immediate, event, params, source()));
    }

    public static void sendPage(boolean immediate, String event, String from, int type, long duration,
                                Map<String, String> params, long start, long end) {
        deliver(new PageViewEvent(immediate, event, from, type, start, params, source(), duration, end - start));
    }

    public static void sendSys(boolean immediate, int type, String event, Map<String, String> params) {
        deliver(new NeuronEvent(immediate, type, event, params, source()));
    }

    public static void sendExtended(boolean immediate, String event, Map<String, String> params) {
        deliver(new NeuronEvent(immediate, CATEGORY_SHOW, event, params, source()));
    }

    private static int source() {
        return callback == null ? 0 : callback.getProductId();
    }

    private static void deliver(NeuronEvent event) {
        Log.d(TAG, event.getClass().getSimpleName());
    }
}
