/*
 * Sends messages and events to a Reporter that is built from the Context when the helper is
 * created.
 */
package app.core;

import android.content.Context;

public class NotificationHelper {
    /**
     * Passed as a fixed argument on each event report.
     */
    private final int sentinel = -1;

    private Context context;

    private Reporter reporter;

    final private double threshold = 0.0;


    public NotificationHelper(Context context) {
        this.context = context;
        initReporter();
    }

    private void initReporter() {
        reporter = new Reporter(context);
    }

    public void report(String message) {
        // Plain messages are reported with an empty tag.
        reporter.report(context, "", message);
    }

    /**
     * Returns false only for a null event; any other event returns true, whether or not anything
     * was reported.
     */
    public boolean recordEvent(Event event) {
        if (event == null) {
            return false;
        }
        // Reports only when the event has a target and a positive value; the value is cast to
        // float, and the level goes as its name().
        if (event.getTarget() != null && event.getValue() > 0) {
            Target target = event.getTarget();
            reporter.report(context, target.getTag(), target.getId(), (float) event.getValue(), sentinel, "", event.getMessage(), event.getLevel().name());
        }

        return true;
    }

}
