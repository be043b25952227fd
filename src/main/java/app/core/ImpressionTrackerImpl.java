/*
 * Answers the ImpressionTracker questions from a RecyclerView and its LinearLayoutManager. Visible
 * positions come from the layout manager, and row views from the RecyclerView's bound holders.
 */
package app.core;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** The rows on screen of a RecyclerView laid out by a LinearLayoutManager. */
public class ImpressionTrackerImpl implements ImpressionTracker {

    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;

    public ImpressionTrackerImpl(RecyclerView recyclerView, LinearLayoutManager layoutManager) {
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getFirstVisiblePosition() {
        // This position counts rows only partly on screen; RecyclerView.NO_POSITION (-1) means
        // there are no rows.
        return layoutManager.findFirstVisibleItemPosition();
    }

    @Override
    public int getLastVisiblePosition() {
        return layoutManager.findLastVisibleItemPosition();
    }

    @Override
    public View getViewAt(int position) {
        // The lookup is by adapter position, so a row that is off screen or not yet bound gives
        // null.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }
}
