package app.core;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A list adapter over a list of items whose view holders bind themselves by position. adjust tells
 * the list it shows its items for the user's own page.
 */
public abstract class BaseAdapter2<T> extends RecyclerView.Adapter<BaseAdapter2.ItemViewHolder> {

    protected List<T> items;
    protected final boolean adjust;

    public BaseAdapter2(List<T> data, boolean adjust) {
        this.items = data;
        this.adjust = adjust;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        holder.onBindViewHolder(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClicked(holder.getAdapterPosition());
                }
            }
        });
    }

    /** A holder that binds the item at a position into its view. */
    public abstract static class ItemViewHolder extends RecyclerView.ViewHolder {

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        protected abstract void onBindViewHolder(int position);
    }

    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /** Hears a click on the item at a position. */
    public interface OnItemClickListener {
        void onItemClicked(int position);
    }
}
