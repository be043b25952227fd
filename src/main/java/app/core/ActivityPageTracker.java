package app.core;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;

/**
 * ClickStats' watch over the screens: counts a session each time the home screen starts, and
 * reports the time on each screen that does not report its own page (a FansRewardListener does).
 */
public final class ActivityPageTracker {
    private Activity resumed;
    private long resumedAt;

    private ActivityPageTracker() {
    }

    public static ActivityPageTracker create(Context context) {
        return new ActivityPageTracker();
    }

    public void onHomeStarted() {
        SessionCounter.getInstance().increment();
    }

    public void onActivityResumed(Activity activity) {
        resumed = activity;
        resumedAt = System.currentTimeMillis();
    }

    public void onActivityPaused(Activity activity) {
        if (activity != resumed) {
            return;
        }
        resumed = null;
        if (!(activity instanceof FansRewardListener)) {
            long now = System.currentTimeMillis();
            EventSender.sendPage(false, activity.getClass().getSimpleName(), "", 0, now - resumedAt,
                    new HashMap<String, String>(), resumedAt, now);
        }
    }
}
