/*
 * Lays the items out as pages of a grid in a ViewPager: setData installs an adapter whose pages
 * are FrameLayouts holding up to columns times rows cells, each placed by margins computed from
 * the subclass's item size and spacing. Tapping a cell records it as the current selection and
 * reports the previous and new cells to the listener.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Items in pages of a grid (rows of {@link #columns} cells of the subclass's size and spacing),
 * one page after another. A tap selects an item and tells the listener which view was selected
 * before and which is now.
 */
public abstract class BasePager<T> extends ViewPager {

    public interface OnItemSelectListener {
        void onItemSelected(int position, View lastView, View currentView);
    }

    protected final Context context;
    protected int columns = 4;
    protected int rows = 2;
    protected List<T> items = new ArrayList<>();
    private OnItemSelectListener itemSelectListener;
    private View currentView;
    /**
     * -1 means nothing is selected; createCell compares against this position to re-link the
     * selection when a page is rebuilt.
     */
    private int currentPosition = -1;

    public BasePager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public abstract int getItemHeight();

    public abstract int getItemWidth();

    public abstract int getSpacingVertical();

    public abstract int getSpacingHorizontal();

    /** The cell of the item at the position. */
    public abstract View getView(int position);

    public void setOnItemSelectedListener(OnItemSelectListener listener) {
        this.itemSelectListener = listener;
    }

    /** The cell selected last, null before any. */
    public View getCurrentView() {
        return currentView;
    }

    public void setData(List<T> data) {
        // A null list becomes an empty one, and any previous selection is cleared, since positions
        // refer to the old data.
        items = data == null ? new ArrayList<T>() : data;
        currentView = null;
        currentPosition = -1;
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Ceiling division: with 8 cells per page, 9 items give (9 + 7) / 8 = 2 pages and
                // no items give 0.
                return (items.size() + columns * rows - 1) / (columns * rows);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int page) {
                FrameLayout grid = new FrameLayout(context);
                int perPage = columns * rows;
                // Page 1 of 9 items with 8 per page runs i from 8 to min(9, 16), placing one cell
                // at in-page index 0.
                for (int i = page * perPage; i < Math.min(items.size(), (page + 1) * perPage); i++) {
                    grid.addView(createCell(i, i - page * perPage));
                }
                container.addView(grid);
                return grid;
            }

            @Override
            public void destroyItem(ViewGroup container, int page, Object object) {
                container.removeView((View) object);
            }
        });
    }

    private View createCell(final int position, int indexInPage) {
        final View cell = getView(position);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getItemWidth(), getItemHeight());
        // In-page index 5 with 4 columns lands in column 1, row 1, so it is offset one item width
        // plus spacing in each direction.
        params.leftMargin = (indexInPage % columns) * (getItemWidth() + getSpacingHorizontal());
        params.topMargin = (indexInPage / columns) * (getItemHeight() + getSpacingVertical());
        cell.setLayoutParams(params);
        cell.setOnClickListener(v -> select(position, cell));
        // A page rebuilt after being destroyed makes a new cell, so the selected one is swapped in
        // here to keep lastView the view on screen.
        if (position == currentPosition) {
            currentView = cell;
        }
        return cell;
    }

    private void select(int position, View cell) {
        // The previous cell is read before overwriting so the listener gets both; it is null on
        // the first tap.
        View last = currentView;
        currentView = cell;
        currentPosition = position;
        if (itemSelectListener != null) {
            itemSelectListener.onItemSelected(position, last, cell);
        }
    }
}
