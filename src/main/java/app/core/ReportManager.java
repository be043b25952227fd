/*
 * Process-wide singleton that holds a context, a debug flag and a redirect switch, and forwards
 * records and redirect configs to one EventBatcher. The batcher is created lazily on the first
 * report or redirect using whatever context is set at that moment and is never replaced, so
 * setContext must come first.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;

import com.bilibili.lib.neuron.model.config.RedirectConfig;

import java.util.ArrayList;

public class ReportManager {

    private static final String TEST_VALUE = "test";
    @SuppressLint("StaticFieldLeak")
    private static ReportManager instance;

    private volatile EventBatcher dispatcher;

    private Context context;

    // 是否为test模式
    private boolean debugMode;
    // 是否启用重定向配置，默认关闭
    private boolean redirectEnabled;

    private ReportManager() {
    }

    /**
     * Double-checked creation: the fast path skips the lock once the instance exists.
     */
    public static ReportManager getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (ReportManager.class) {
            if (instance == null) {
                instance = new ReportManager();
            }
        }
        return instance;
    }

    void setContext(@Nullable Context context) {
        this.context = context;
    }

    void setMode(@Nullable String debug) {
        // Only the exact string "test" turns debug mode on; null or any other value turns it off.
        debugMode = TEST_VALUE.equals(debug);
    }

    void setRedirectEnabled(boolean enabled) {
        redirectEnabled = enabled;
    }

    private EventBatcher getDispatcher() {
        if (dispatcher == null) {
            synchronized (ReportManager.class) {
                if (dispatcher == null) {
                    dispatcher = new EventBatcher(context);
                }
            }
        }
        return dispatcher;
    }

    public final boolean isDebugMode() {
        return debugMode;
    }

    void reportItem(MessageRecord record) {
        getDispatcher().enqueue(record);
    }

    void reportItems(ArrayList<MessageRecord> records) {
        getDispatcher().enqueue(records);
    }

    /**
     * Redirect configs are dropped unless setRedirectEnabled(true) was called; the default is off.
     */
    void applyRedirect(RedirectConfig config) {
        if (redirectEnabled) {
            getDispatcher().setRedirectConfig(config);
        }
    }

    /** Whether the app has handed the runtime its context, so records can be sent. */
    static boolean isInitialized() {
        return instance != null && instance.context != null;
    }
}
