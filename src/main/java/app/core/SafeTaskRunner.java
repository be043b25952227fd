/*
 * Runs reset on the given ShareActionHandler when one is set, logging any exception it throws
 * instead of letting it escape run.
 */
package app.core;

import android.content.Context;

public class SafeTaskRunner implements Runnable {
    private Context context;
    private ShareActionHandler task;

    public SafeTaskRunner(Context context, ShareActionHandler task) {
        this.context = context;
        this.task = task;
    }

    @Override
    public void run() {
        try {
            if (task != null) {
                task.reset();
            }
        } catch (Exception e) {
            Logger4.logException(e);
        }
    }
}
