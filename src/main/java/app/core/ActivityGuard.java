package app.core;

import android.app.Activity;
import android.content.Intent;

/**
 * Keeps the launcher from starting the app a second time over its running screens: a launcher
 * screen that is not its task's root is finished at once.
 */
public final class ActivityGuard {

    private ActivityGuard() {
    }

    public static boolean shouldBlock(Activity activity) {
        Intent intent = activity.getIntent();
        if (!activity.isTaskRoot() && intent != null && Intent.ACTION_MAIN.equals(intent.getAction())
                && intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
            activity.finish();
            return true;
        }
        return false;
    }
}
