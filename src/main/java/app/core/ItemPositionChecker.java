package app.core;

import android.view.View;

/**
 * An exposure detector that places a list item between the list's start offset and its usable size.
 */
public abstract class ItemPositionChecker implements ExposureDetector {

    public abstract Range2 getStickyState(View view);

    @Override
    public Range2 detect(View view) {
        return getStickyState(view);
    }

    /** Whether the item from start to end lies wholly inside offset .. size. */
    protected static boolean isBefore(int offset, int size, int start, int end) {
        return start >= offset && end <= size;
    }

    /** Whether the item from start to end lies wholly outside offset .. size. */
    protected static boolean isAfter(int offset, int size, int start, int end) {
        return end <= offset || start >= size;
    }
}
