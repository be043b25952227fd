/*
 * Abstract ViewGroup that lays its children out in a grid; subclasses supply the column count, row
 * and column spacing and cell height. onMeasure makes the layout tall enough for all rows and
 * measures each child to the column width and cell height, unless the child's layout params give a
 * fixed size. onLayout then places the children row by row, stepping by the first child's measured
 * size, and makes the layout the click listener of each child. A click selects the clicked child,
 * switches the selected state, reports old and new indices to the selection listener and then the
 * position to the click listener.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 表格布局: 1.列数由子类指定 2.可以指定 行间距和列间距 3.每个单元格可以自定义
 *
 **/
public abstract class ColumnGridLayout extends ViewGroup implements View.OnClickListener {

    /**
     * Fetched in init through getSystemService with a decoded service name.
     */
    @Nullable
    protected LayoutInflater inflater;
    /**
     * The currently selected child, or null before any selection; getCurIndex maps it back to a
     * position.
     */
    protected View selectedView;
    private OnItemSelectedListener itemSelectedListener;
    private OnItemClickListener itemClickListener;
    // 上下文
    protected Context context;

    public ColumnGridLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ColumnGridLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ColumnGridLayout(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(StringDecoder.decode(new byte[]{}));
    }

    /**
     * 列数
     */
    public abstract int getColumns();

    /**
     * 行间距
     */
    public abstract int getSpacingVertical();

    /**
     * 列间距
     */
    public abstract int getSpacingHorizontal();

    /**
     * 单元格高度
     */
    public abstract int getItemHeight();


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int rowNum = 0; // 行数
        // Rows are children divided by columns, rounded up, so 7 children in 3 columns give 3
        // rows; getColumns must not return zero, or this division throws.
        if (getChildCount() % getColumns() == 0) {
            rowNum = getChildCount() / getColumns();
        } else {
            rowNum = getChildCount() / getColumns() + 1;
        }
        // One vertical spacing is added between each pair of rows, so 3 rows of 100 with spacing
        // 10 give 320 plus padding; with no children only the padding remains.
        int height = getItemHeight() * rowNum + getPaddingTop() + getPaddingBottom() + getSpacingVertical() * Math.max(rowNum - 1, 0);
        setMeasuredDimension(width, height);

        // 每个单元格: 列宽 x 单元格高度, 子view自己给定的尺寸除外
        int columnWidth = Math.max(0, (width - getPaddingLeft() - getPaddingRight() - getSpacingHorizontal() * (getColumns() - 1)) / getColumns());
        // Column width is the width left after padding and the gaps between columns, split evenly:
        // 330 wide, no padding, 3 columns and spacing 15 give 100. A child whose params hold a
        // non-negative width or height is measured to exactly that value.
        for (int i = 0; i < getChildCount(); i++) {
            LayoutParams lp = getChildAt(i).getLayoutParams();
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(lp.width >= 0 ? lp.width : columnWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(lp.height >= 0 ? lp.height : getItemHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0) {
            return;
        }
        int left = getPaddingLeft();
        int top = getPaddingTop();
        // Every cell uses the first child's measured size, so the positions of all children step
        // by that one size.
        View child = getChildAt(0);
        // 每个item的宽高
        int itemW = child.getMeasuredWidth();
        int itemH = child.getMeasuredHeight();
        int columns = getColumns();
        for (int i = 0; i < getChildCount(); i++) {
            // 行 列
            int row = i / columns; // 行
            int column = i % columns;
            // 每个item 左，上，右，下
            int _l = left + column * (itemW + getSpacingHorizontal());
            // Index 4 in 3 columns lands at row 1, column 1, offset by one cell plus one spacing
            // in each direction.
            int _t = top + row * (itemH + getSpacingVertical());
            int _r = _l + itemW;
            int _b = _t + itemH;
            getChildAt(i).layout(_l, _t, _r, _b);
            // Listeners are set again on every layout pass, so children added later get one once
            // they are laid out.
            getChildAt(i).setOnClickListener(this);
        }
    }

    /**
     * 切换Tab
     */
    protected void setCurrentTab(View v) {
        // Selecting the view that is already selected does nothing, so the listener fires only on
        // a real change.
        if (selectedView == v) {
            return;
        }
        // The old index is read before selectedView is replaced; it is -1 when nothing was
        // selected.
        int oldSelectedIndex = getCurIndex();
        if (selectedView != null) {
            selectedView.setSelected(false);
        }
        selectedView = v;
        selectedView.setSelected(true);
        if (itemSelectedListener != null) {
            itemSelectedListener.onItemSelected(oldSelectedIndex, getCurIndex());
        }
    }

    public void setCurrentTab(int index) {
        View v = getChildAt(index);
        // getChildAt returns null for an index outside the children, and such an index is ignored.
        if (v != null) {
            setCurrentTab(v);
        }
    }

    @Override
    public void onClick(View v) {
        setCurrentTab(v);
        // 切换选中项之后回调item的点击监听器
        if (itemClickListener != null) {
            // The clicked position is found by scanning the children for the clicked view.
            for (int i = 0; i < getChildCount(); i++) {
                if (v == getChildAt(i)) {
                    itemClickListener.onItemClick(i);
                }
            }
        }
    }

    protected View getSelectedView() {
        return selectedView;
    }

    public int getCurIndex() {
        // Stays -1 when nothing is selected or when the selected view is no longer a child.
        int oldSelectedIndex = -1;
        if (selectedView == null)
            return oldSelectedIndex;

        for (int i = 0; i < getChildCount(); i++) {
            if (selectedView == getChildAt(i)) {
                oldSelectedIndex = i;
                break;
            }
        }
        return oldSelectedIndex;
    }

    /**
     * 设置item选中监听器
     */
    public void setOnItemSelectedListener(OnItemSelectedListener l) {
        itemSelectedListener = l;
    }

    /**
     * 设置item的点击监听器(在选中切换之后回调)
     */
    public void setOnItemClickListener(OnItemClickListener l) {
        itemClickListener = l;
    }

    /**
     * 选中项切换的监听器
     */
    public interface OnItemSelectedListener {
        void onItemSelected(int oldSelectedIndex, int newSelectedIndex);
    }

    /**
     * item点击事件
     */
    public interface OnItemClickListener {
        /**
         * 点击事件
         */
        void onItemClick(int position);
    }
}
