package app.core;

import android.view.View;

/**
 * Reads a list's child views and its visible positions.
 */
public interface ListAccessor {
    View getItemView(int index);

    int indexOfView(View view);

    int getChildCount();

    int getLastVisiblePosition();

    int getFirstVisiblePosition();

    int getHeaderViewsCount();
}
