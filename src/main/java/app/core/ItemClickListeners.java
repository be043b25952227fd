package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a flat list split into sections: each section is one header row (view type 1)
 * followed by its rows (view type 2). sectionCounts holds each section's row count, as
 * MultiGroupRecyclerView reads it to place the sticky headers; a tap on a row is told to the
 * OnItemClickListener with the row's position. An empty list shows one empty row (type 0).
 */
public abstract class ItemClickListeners<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemAnimatable {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    protected final Context context;
    protected final LayoutInflater inflater;
    protected final List<T> items;
    protected final List<Integer> sectionCounts = new ArrayList<>();
    private OnItemClickListener itemClickListener;

    public ItemClickListeners(@NonNull Context context, List<T> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items != null ? items : new ArrayList<T>();
        computeGroupSizes();
    }

    public abstract void refresh();

    public abstract BaseHolder createEmptyHolder();

    public abstract ItemViewHolder createBookHolder();

    public abstract ItemViewHolder createSectionHolder();

    public abstract ItemViewHolder createFallbackHolder();

    public abstract View getSectionHeaderView(int section);

    public abstract int getItemViewType(@NonNull T item);

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /** The header row that stands for a section, shown pinned over the list. */
    public View getHeaderView(int section) {
        return getSectionHeaderView(section);
    }

    public int getTypeAt(int position) {
        if (position < 0 || position >= items.size()) {
            return 0;
        }
        return getItemViewType(items.get(position));
    }

    public int getItemType(int position) {
        return getTypeAt(position);
    }

    @Override
    public int getItemViewType(int position) {
        return getTypeAt(position);
    }

    @Override
    public int getItemCount() {
        return items.isEmpty() ? 1 : items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 0) {
            return createEmptyHolder();
        } else if (viewType == 1) {
            holder = createSectionHolder();
        } else {
            holder = viewType == 2 ? createBookHolder() : null;
            if (holder == null) {
                holder = createFallbackHolder();
            }
        }
        final RecyclerView.ViewHolder clicked = holder;
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(clicked.getAdapterPosition());
            }
        });
        return holder;
    }

    /** Counts each section's rows: the rows between one header (type 1) and the next. */
    public void computeGroupSizes() {
        sectionCounts.clear();
        for (T item : items) {
            if (getItemViewType(item) == 1) {
                sectionCounts.add(0);
            } else if (!sectionCounts.isEmpty()) {
                int last = sectionCounts.size() - 1;
                sectionCounts.set(last, sectionCounts.get(last) + 1);
            }
        }
    }

    public void resetGroups() {
        sectionCounts.clear();
    }

    public void resetGroupRange(int start, int count) {
        sectionCounts.clear();
    }

    public void notifyGroupsChanged() {
        notifyDataSetChanged();
    }

    public int getGroupCount() {
        return sectionCounts.size();
    }

    public int getGroupItemCount(int group) {
        return sectionCounts.get(group);
    }

    public int getGroupDataCount(int group) {
        return sectionCounts.get(group);
    }

    @Override
    public void setSelectable(boolean selectable) {
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        setLoading(visible);
    }
}
