/* Stand-in for the MMA ad tracking SDK, which cannot be had here: it records the reports and sends none. */
package app.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Takes the ad exposure and click reports of third-party monitors; with no tracking server they are only kept. */
public class TrackingManager {
    private static final TrackingManager INSTANCE = new TrackingManager();
    private final List<String> reports = new ArrayList<String>();
    private boolean debug;

    public static TrackingManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String userId) {
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public synchronized void click(String url) {
        reports.add(url);
    }

    public synchronized void expose(String url) {
        reports.add(url);
    }
}
