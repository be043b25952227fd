/*
 * Abstract view group that lays its children out in a fixed-column grid and treats them as
 * selectable tabs. Subclasses supply item height, column count and spacings. onMeasure derives the
 * total height from the row count, and onLayout places each child by its index and registers this
 * view as the child's click listener. A click runs onClick and then setCurrentTab, which moves the
 * selected state from the old child to the new one and reports both indices, and finally reports
 * the clicked index. currentTab holds the selected view, and getCurIndex maps it back to a
 * position by searching the children.
 */
package com.netease.cartoonreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class AutoFillLayout extends ViewGroup implements View.OnClickListener {
    /**
     * 单个格子高度
     *
     * @return 高度
     */
    public abstract int getItemHeight();

    /**
     * 每行格子数量
     *
     * @return 格子数量
     */
    public abstract int getColumns();

    /**
     * 水平间距
     *
     * @return 水平间距
     */
    public abstract int getSpacingHorizontal();


    /**
     * 垂直间距
     *
     * @return 垂直间距
     */
    public abstract int getSpacingVertical();

    /**
     * Set by init from every constructor, for use by subclasses.
     */
    protected Context context;
    @Nullable
    protected LayoutInflater inflater;
    //当前选中的tab
    protected View currentTab;
    private OnItemSelectedListener onItemSelectedListener;
    private OnItemClickListener onItemClickListener;

    public AutoFillLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public AutoFillLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AutoFillLayout(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int row;
        // Rows are the ceiling of children over columns, so 7 children in 3 columns give 3 rows.
        // With item height 100 and spacing 10 the height is 3*100 + 2*10 = 320 plus padding, and
        // no children give only padding. The width always comes straight from the spec.
        if (getChildCount() % getColumns() == 0) {
            row = getChildCount() / getColumns();
        } else {
            row = getChildCount() / getColumns() + 1;
        }
        int height = row * getItemHeight() + getPaddingTop() + getPaddingBottom()
                + Math.max(row - 1, 0) * getSpacingVertical();
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            View itemView = getChildAt(i);
            // Children are measured with this view's own specs, and onLayout then uses the first
            // child's measured size for every cell.
            measureChild(itemView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (getChildCount() == 0) {
            return;
        }
        int startX = getPaddingLeft();
        int startY = getPaddingTop();
        View firstView = getChildAt(0);
        // Every cell is laid out at the first child's measured size, whatever size the other
        // children measured.
        int itemWidth = firstView.getMeasuredWidth();
        int itemHeight = firstView.getMeasuredHeight();
        int maxColumn = getColumns();
        for (int i = 0; i < getChildCount(); i++) {
            // Child i goes to row i / columns and column i % columns. With 3 columns, child 4
            // lands at row 1, column 1, offset by one item plus one spacing in each direction.
            int row = i / maxColumn;
            int column = i % maxColumn;
            int itemLeft = startX + column * (itemWidth + getSpacingHorizontal());
            int itemTop = startY + row * (itemHeight + getSpacingVertical());
            getChildAt(i).layout(itemLeft, itemTop, itemLeft + itemWidth, itemTop + itemHeight);
            // The click listener is attached here, so a child added after the last layout pass
            // does not reach onClick until the next pass.
            getChildAt(i).setOnClickListener(this);
        }
    }

    /**
     * Reselecting the current view does nothing and fires no callback. The old index is read
     * before currentTab changes, so the listener gets (old, new), with -1 as old when nothing was
     * selected. v must not be null.
     */
    protected void setCurrentTab(View v) {
        if (currentTab == v) {
            return;
        }

        if (currentTab != null) {
            currentTab.setSelected(false);
        }

        final int oldSelected = getCurIndex();

        currentTab = v;
        currentTab.setSelected(true);

        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(oldSelected, getCurIndex());
        }
    }

    /**
     * A position with no child gives null and is ignored.
     */
    public void setCurrentTab(int pos) {
        View v = getChildAt(pos);
        if (v != null) {
            setCurrentTab(v);
        }
    }

    @Override
    public void onClick(View v) {
        // Selection happens before the click callback, so a click listener reading getCurIndex
        // already sees the new tab.
        setCurrentTab(v);
        if (onItemClickListener != null) {
            for (int idx = 0; idx < getChildCount(); ++idx) {
                if (v == getChildAt(idx)) {
                    onItemClickListener.onItemClick(idx);
                }
            }
        }
    }

    protected View getSelectedView() {
        return currentTab;
    }

    /**
     * Searches the children in order and returns -1 when nothing is selected or the selected view
     * is no longer a child.
     */
    public int getCurIndex() {
        if (currentTab == null) {
            return -1;
        }

        for (int idx = 0; idx < getChildCount(); ++idx) {
            if (currentTab == getChildAt(idx)) {
                return idx;
            }
        }
        return -1;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    public interface OnItemSelectedListener {
        void onItemSelected(int oldIndex, int newIndex);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
