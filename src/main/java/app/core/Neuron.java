package app.core;

/**
 * The page and click events of the statistics service; each one is an {@link Analytics} event,
 * which records nothing.
 */
public final class Neuron {

    private Neuron() {
    }

    public static void reportClick(String eventId, String position, String value) {
        Analytics.logEvent(eventId, position, value);
    }

    public static void onPageStart(String page) {
        Analytics.logEvent(page);
    }

    public static void onPageEnd(String page) {
        Analytics.logEvent(page);
    }
}
