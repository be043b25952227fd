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
    }
}
