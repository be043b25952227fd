/*
 * Forwards each list-change callback, such as one from a diff computation, to the matching range
 * notification on a RecyclerView adapter, so only the changed rows are rebound. The type parameter
 * is used by no member.
 */
package app.core;

import androidx.recyclerview.widget.ListUpdateCallback;
import androidx.recyclerview.widget.RecyclerView;

public abstract class AdapterListUpdater<T2> implements ListUpdateCallback {

    /**
     * Set once in the constructor; every callback is sent to this adapter.
     */
    final RecyclerView.Adapter adapter;

    public AdapterListUpdater(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onInserted(int position, int count) {
        adapter.notifyItemRangeInserted(position, count);
    }

    @Override
    public void onRemoved(int position, int count) {
        adapter.notifyItemRangeRemoved(position, count);
    }

    @Override
    public void onMoved(int fromPosition, int toPosition) {
        adapter.notifyItemMoved(fromPosition, toPosition);
    }

    public void onChanged(int position, int count) {
        adapter.notifyItemRangeChanged(position, count);
    }

    @Override
    public void onChanged(int position, int count, Object payload) {
        adapter.notifyItemRangeChanged(position, count, payload);
    }
}
