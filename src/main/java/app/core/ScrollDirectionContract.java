package app.core;

/**
 * The direction a scrolled page moves in, and who hears of its changes.
 */
public interface ScrollDirectionContract {

    enum ScrollDirection {
        UP, DOWN
    }

    interface ScrollListener {
        void onScrollDirectionChanged(ScrollDirection direction);

        /** The way the host's bars stand now: shown (DOWN) or hidden (UP). */
        ScrollDirection getScrollDirection();
    }
}
