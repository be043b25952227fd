/*
 * Generic RecyclerView adapter over a list in which view type 0 is the header slot: type 0 gets a
 * BaseHolder from createHeaderViewHolder, and every other type goes to the subclass's create and
 * bind methods. One extra position is counted once there is data. A single selectable flag picks
 * release or bindItem for the header, and optional entry animation tracks the last bound position.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter implements ItemAnimatable {

   protected final int defaultViewType =0;
    protected List<T> items ;
    protected Context context ;
    protected LayoutInflater inflater ;
    /**
     * Written alike by setSelectable, setLoading and setLoadingVisible, and read only for the
     * type-0 holder in onBindViewHolder.
     */
    protected boolean selectable  ;


    private boolean animateItems = false;
    /**
     * Starting at -1 makes the first bind, at position 0, count as new and animate.
     */
    protected int lastPosition = -1;
    protected int animationDuration = 500;
    protected LinearInterpolator interpolator;


    public BaseRecyclerAdapter(Context context, List<T> items) {
        this( context,  items, false);
    }
    public BaseRecyclerAdapter(Context context, List<T> items, boolean animateItems) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.animateItems = animateItems;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView's default getItemViewType returns 0, so a subclass that does not override
        // it gets only header holders.
        if (viewType != 0) {
            return createItemViewHolder(parent, viewType);
        } else {
            return createHeaderViewHolder();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is queried again and must match the one the holder was created with, or the
        // BaseHolder cast below fails.
        final int viewType = getItemViewType(position);

        if (viewType != 0) {
            bindItemViewHolder(holder, viewType, position);
        } else {
            if (selectable) {
                ((BaseHolder) holder).release();
            } else {
                ((BaseHolder) holder).bindItem();
            }
        }

        // Example: after position 4, binding 5 animates; scrolling back to bind 2 resets the view
        // and sets lastPosition to 2, so binding 3 next animates again.
        if (animateItems){
            if (position > lastPosition){
                animateEnter(holder.itemView);
            }
            else{
                resetView(holder.itemView);
            }
            lastPosition = position;
        }
    }

    @Override
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    // One extra position for the header, but only when there is data.
    @Override
    public int getItemCount() {
        // Empty or null data hides the header too; otherwise the count comes from getDataCount,
        // not items.size(), so 3 data rows give 4 positions.
        if (items == null || items.size() == 0) {
            return 0;
        } else {
            return getDataCount()+1;
        }
    }


    private void resetView(View view) {
        // Clears translation and scale that an entry animation may have left on a recycled view;
        // alpha and rotation are left untouched.
        view.setTranslationX(0.0F );
        view.setTranslationY(0.0F);
        view.setScaleX(1.0F);
        view.setScaleY(1.0F);
    }


    protected abstract int getDataCount();

    // Called for a view bound at a position beyond the last bound one.
    protected abstract void animateEnter(View view);

    @Nullable
    protected abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int viewType, int position);

    @NonNull
    protected abstract BaseHolder createHeaderViewHolder();

    /** The footer's loading state goes the way setSelectable sets it. */
    @Override
    public void setLoadingVisible(boolean visible) {
        setSelectable(visible);
    }

    @Override
    public void setLoading(boolean loading) {
        setSelectable(loading);
    }
}
