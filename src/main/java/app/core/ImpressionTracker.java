package app.core;

import android.view.View;

/** Which rows of a list are on screen, and their views. */
public interface ImpressionTracker {

    int getFirstVisiblePosition();

    int getLastVisiblePosition();

    /** The view of the row at the position, null when it isn't laid out. */
    View getViewAt(int position);
}
