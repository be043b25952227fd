package app.core;

/**
 * The reading session's settings: when the app started, how many chapters were opened since the
 * comic's detail page, and whether the reader still offers to add the comic to the shelf. The
 * detail page resets it and marks a comic never read before; opening the reader takes that mark
 * as the offer.
 */
public final class AppConfig {

    /** When the app started; chapters published within three days before it count as new. */
    public static final long START_TIME_MILLIS = System.currentTimeMillis();

    private static final AppConfig INSTANCE = new AppConfig();

    private int openCount;
    private boolean firstRead;
    private boolean showTips;
    private String waitingTips;

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    /** A new detail page: no chapter opened yet and nothing to offer. */
    public synchronized void reset() {
        openCount = 0;
        firstRead = false;
        showTips = false;
    }

    /** Whether the comic of the detail page was never read before. */
    public synchronized void setFlag(boolean neverRead) {
        firstRead = neverRead;
    }

    /** The reader opens: it offers the shelf for a comic never read before. */
    public synchronized void apply() {
        showTips = firstRead;
    }

    public synchronized void increment() {
        openCount++;
    }

    public synchronized int getOpenCount() {
        return openCount;
    }

    public synchronized boolean shouldShowTips() {
        return showTips;
    }

    public synchronized void setShowTips(boolean show) {
        showTips = show;
    }

    /** The text the reader shows while a chapter loads, when the server gave one; else null. */
    public synchronized String getWaitingTips() {
        return waitingTips;
    }
}
