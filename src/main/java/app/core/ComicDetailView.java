package app.core;

/** A screen that hears when a reward (dashang) given through its reward dialog succeeded. */
public interface ComicDetailView {
    void onDashangSuccess(FansRankEvent2 event);

    /** The screen goes back to its state before the reward dialog; nothing to do by default. */
    default void onReset() {
    }

    /** Whether the reward panel links to the comic's reward rank; the screens that open it do. */
    default boolean isDashangEnabled() {
        return true;
    }
}
