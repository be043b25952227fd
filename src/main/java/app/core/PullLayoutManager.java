package app.core;

import android.view.View;

/**
 * A RecyclerView layout manager that tells a pull container where its content stands.
 */
public interface PullLayoutManager {
    boolean isAtTop();

    boolean isAtBottom();

    int getFirstVisiblePosition();

    View getViewAt(int position);

    boolean supportsPullToRefresh();
}
