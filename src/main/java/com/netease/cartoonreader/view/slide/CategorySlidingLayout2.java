/*
 * Shows one page of a larger category list as a grid of tab cells, with a short bar drawn under
 * the selected cell. populateItems inflates one cell per adapter page in the slice that starts at
 * pagerIndex*columns*rows, and onMeasure and onLayout place the cells in row-major order at a
 * fixed row height. updateIndicator takes a cell index within this page and a scroll fraction, and
 * onDraw slides the bar from that cell toward the next one. A click maps the cell's index back to
 * an absolute pager item. setPagerIndex, setColunms, setRows and setItemResources must be called
 * before setViewPager, because populateItems reads them right away.
 */
package com.netease.cartoonreader.view.slide;

import app.core.ByteStringDecoder;
import app.core.NonNull;
import app.core.Nullable2;
import androidx.viewpager.widget.PagerAdapter;
import app.core.SkinManager;
import app.core.StyleableIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.netease.cartoonreader.R;
import com.wm.netease.skin.view.SkinTextView;

/**
 *
 * 指示器 显示在底部 计算当前item在分类数据中的位置
 *
**/
public class CategorySlidingLayout2 extends ViewGroup {
    /**
     * The paint and path are reused by onDraw, which resets the path each time before redrawing
     * the bar.
     */
    private Paint indicatorPaint;
    private Path indicatorPath;

    private float density;

    /**
     * Index of the selected cell within this grid, not within the pager; -1 makes onDraw return
     * without drawing.
     */
    private int selectedPosition = -1;
    /**
     * Fraction from 0 to 1 of the pager's scroll toward the next item; 0 means the pager is at
     * rest.
     */
    private float positionOffset;

    /**
     * This is both the bar's thickness and its gap above the row bottom: 1.5dp, so 4 px at density
     * 3 (4.5 truncated).
     */
    private final int indicatorInset;

    private int selectedColor;
    private int unselectedColor;
    /**
     * Fixed bar width in pixels; onDraw centres it inside the wider cell.
     */
    private int indicatorWidth;

    private ViewPager viewPager;

    private int customTabIndicatorColor;

    private int itemLayoutId;
    private int itemTextId;
    /**
     * Which grid page this layout shows; its first absolute item is pagerIndex*columns*rows.
     */
    private int pagerIndex;

    /**
     * With the defaults, a page holds 7*2 = 14 cells. rowHeight is scaled by density only in
     * loadAttributes, so with no attributes the 30 stays as raw pixels.
     */
    private int columns = 7;
    private int rows = 2;
    private int rowHeight = 30;

    public CategorySlidingLayout2(final @NonNull Context context, AttributeSet attrs) {
        super(context, attrs);

        // ViewGroup skips onDraw by default; without this call the bar would never be drawn.
        setWillNotDraw(false);

        density = getResources().getDisplayMetrics().density;
        indicatorInset = (int) (density * 1.5f);
        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPath = new Path();

        selectedColor = SkinManager.getInstance(context).getColor(R.color.skin_txtcolor1);
        // Color that resetIndicator gives the paint once no cell is selected.
        unselectedColor = Color.parseColor(ByteStringDecoder.decode(new byte[]{}));

        indicatorPaint.setColor(selectedColor);
        setOverScrollMode(OVER_SCROLL_NEVER);
        indicatorWidth = (int) (26 * density);

        // Must run after density is set, because the row height read here is multiplied by it.
        loadAttributes(context, attrs);
    }

    private void loadAttributes(final @NonNull Context context, @Nullable2 final AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray =
                    context.obtainStyledAttributes(attrs, StyleableIds.OverScrollStyleable.Category_SlidingLayout, 0,
                            0);
            // Styleable indices 0, 2 and 1 hold columns, rows and row height. Each default is the
            // current field value, so missing attributes keep 7, 2 and 30.
            columns = typedArray.getInt(0, columns);
            rows = typedArray.getInt(2, rows);
            // The row height is read in dp and converted to pixels: 30 at density 2 gives 60 px.
            rowHeight = (int) (typedArray.getInt(1, rowHeight) * density);

            typedArray.recycle();
        }
    }

    public void setItemResources(int layoutId, int textId) {
        itemLayoutId = layoutId;
        itemTextId = textId;
    }

    public void setCustomTabIndicatorColor(int color) {
        customTabIndicatorColor = color;
    }

    /**
     * Cells are built at once, so the grid size, page index and item resources must already be
     * set.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        populateItems();
    }

    /**
     * Adds cells without removing existing children, so each call appends another set. The
     * viewPager must already be set.
     */
    public void populateItems() {
        final PagerAdapter adapter = viewPager.getAdapter();
        if (null == adapter) {
            return;
        }

        final ItemClickListener itemClickListener = new ItemClickListener();
        // i is the absolute pager item and j counts cells on this page. For example, pagerIndex 1
        // with a 7x2 grid and 20 pages fills items 14..19, which is 6 cells.
        for (int i = pagerIndex * columns * rows, j = 0; j < columns * rows && i < adapter.getCount(); i++, j++) {

            View itemLayout = null;
            SkinTextView itemTextView = null;
            if (itemLayoutId != 0) {
                itemLayout = LayoutInflater.from(getContext()).inflate(itemLayoutId, this, false);
                itemTextView = (SkinTextView) itemLayout.findViewById(itemTextId);
            }
            // Item resources left at 0 (not set), or a text id not found in the inflated layout,
            // end in an exception.
            if (null == itemLayout || null == itemTextView) {
                throw new RuntimeException(ByteStringDecoder.decode(new byte[]{}));
            }

            // 设置文字选择器
            itemTextView.setTextSkinColorResId(R.color.skin_selector_slide_item_text_color);
            itemTextView.setText(adapter.getPageTitle(i));

            int spaceHorizontal = getContext().getResources().getDimensionPixelSize(R.dimen.m1)
                + getContext().getResources().getDimensionPixelSize(R.dimen.m2);

            LayoutParams layoutParams = (LayoutParams) itemLayout.getLayoutParams();
            // Every cell gets an equal share of the screen width after the margins: (1080 - 40) /
            // 7 = 148 px, using integer division.
            layoutParams.width =  (getResources().getDisplayMetrics().widthPixels - spaceHorizontal) / columns;
            addView(itemLayout, layoutParams);
            itemLayout.setOnClickListener(itemClickListener);

            // Marks the cell for the pager's current item, if it falls in this page's slice.
            if (i == viewPager.getCurrentItem()) {
                itemLayout.setSelected(true);
            }
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        //重新计算width与height值
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        // Number of rows is the child count divided by columns, rounded up: 9 children in 7
        // columns gives 2 rows. Height is rows*rowHeight plus vertical padding, and width is taken
        // from the spec whatever its mode.
        final int rows = getChildCount() % columns == 0 ? getChildCount() / columns : (getChildCount() / columns + 1);
        final int height = rows * rowHeight + getPaddingTop() + getPaddingBottom();

        setMeasuredDimension(width, height);

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, final int l, final int t, final int r, final int b) {
        if (getChildCount() == 0) {
            return;
        }

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();

        // Every cell is placed using the first child's measured size, so all cells are treated as
        // equal in size.
        final View firstChild = getChildAt(0);
        final int widthItem = firstChild.getMeasuredWidth();
        final int heightItem = firstChild.getMeasuredHeight();

        final int columns = this.columns;
        for (int i = 0; i < getChildCount(); i++) {
            int row = i / columns;
            // Cell 9 with 7 columns lands in row 1, column 2, so left = paddingLeft + 2*widthItem.
            int itemLeft = paddingLeft + i % columns * widthItem;
            int itemTop = paddingTop + row * heightItem;
            getChildAt(i).layout(itemLeft, itemTop, itemLeft +  widthItem, itemTop +  heightItem);
        }
    }

    public void updateIndicator(int position, float positionOffset) {
        this.selectedPosition = position;
        this.positionOffset = positionOffset;

        // Selected states change only when the pager has settled; while it scrolls, only the bar
        // moves.
        if (0 == this.positionOffset) {
            selectItem(position);
        }
        indicatorPaint.setColor(selectedColor);
        invalidate();
    }

    private void selectItem(int selectPosition) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(i == selectPosition);
        }
    }

    /**
     * Selects one cell and scales it by 1.538 while resetting every other cell to its normal
     * scale.
     */
    private void highlightItem(int selectPosition) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(i == selectPosition);
            if (i == selectPosition) {
                child.setScaleX(1.538f);
                child.setScaleY(1.538f);
            } else {
                child.setScaleX(1f);
                child.setScaleY(1f);
            }
        }
    }

    public void clearSelection() {
        int count = getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                child.setSelected(false);
            }
        }

        invalidate();
    }

    /**
     * Clears every cell, switches the paint to the unselected color and sets the position to -1,
     * so the next draw draws nothing.
     */
    public void resetIndicator() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(false);
        }
        indicatorPaint.setColor(unselectedColor);
        invalidate();
        selectedPosition = -1;
    }

    /**
     * Re-reads the skin color so the bar follows a skin change.
     */
    public void refreshColor() {
        selectedColor = SkinManager.getInstance(getContext()).getColor(R.color.skin_txtcolor1);
        indicatorPaint.setColor(selectedColor);
        invalidate();
    }

    @Override
    public void onDraw(final @NonNull Canvas canvas) {
        if (-1 == selectedPosition) {
            return;
        }
        final int childCount = getChildCount();
        if (childCount <= 0) {
            return;
        }
        // getChildAt returns null for an index outside the children, so a position past the last
        // cell draws nothing.
        View selectedTitle = getChildAt(selectedPosition);
        if (selectedTitle == null) {
            return;
        }
        int left = selectedTitle.getLeft();
        int right = selectedTitle.getRight();

        // At the last cell of the first row (columns-1) or the last cell of the page
        // (columns*rows-1), the next item is not beside it, so the bar does not slide. For 7x2,
        // these are cells 6 and 13.
        boolean isAtLastPosition = (0 < positionOffset && (selectedPosition == this.columns - 1 || selectedPosition == this.columns * this.rows - 1));

        if (0 < positionOffset && !isAtLastPosition) {
            final View nextTitle = getChildAt(selectedPosition + 1);
            if (nextTitle != null) {
                final int nextLeft = nextTitle.getLeft();
                final int nextRight = nextTitle.getRight();

                // Linear interpolation between the two cells: left 0, nextLeft 148 and offset 0.5
                // give 74.
                left = (int) (positionOffset * (nextLeft - left) + left);
                right = (int) (positionOffset * (nextRight - right) + right);
            }
        }

        // The bar sits at the bottom of the selected cell's row. Cell 9 with 7 columns, rowHeight
        // 60 and inset 3 gives (1+1)*60 - 3 = 117, so the bar runs from 117 to 120.
        int bottom = ((selectedPosition  / columns + 1) * rowHeight) - indicatorInset;
        // Centres the bar: a 148 px cell with a 52 px bar gives an offset of 48 on each side.
        int offset = (right - left - indicatorWidth) / 2;
        indicatorPath.reset();
        indicatorPath.moveTo(left + offset, bottom);
        indicatorPath.lineTo(right - offset, bottom);
        indicatorPath.lineTo(right - offset, bottom + indicatorInset);
        indicatorPath.lineTo(left + offset, bottom + indicatorInset);
        indicatorPath.close();

        canvas.drawPath(indicatorPath, indicatorPaint);
    }

    /**
     * Finds the clicked cell's index and jumps the pager, without animation, to the absolute item
     * pagerIndex*columns*rows + i.
     */
    class ItemClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (v == child) {
                    viewPager.setCurrentItem(pagerIndex * columns * rows + i, false);
                    return;
                }
            }
        }
    }

    public void setColunms(int columns) {
        this.columns = columns;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public void setPagerIndex(int pagerIndex) {
        this.pagerIndex = pagerIndex;
    }
}
