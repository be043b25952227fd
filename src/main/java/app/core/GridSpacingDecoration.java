/*
 * Sets left and right item offsets in a RecyclerView grid so that columns share the width left
 * after the side margins and the spacing between columns. getItemOffsets takes the column from the
 * adapter position, and extraForColumn hands out leftover pixels.
 */
package app.core;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    protected int totalWidth;
    protected int sideMargin;
    protected int spacing;


    public GridSpacingDecoration(int sideMargin, int spacing, int totalWidth) {
        this.sideMargin = sideMargin;
        this.spacing = spacing;
        this.totalWidth = totalWidth;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, View view, @NonNull RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // The layout manager must be a GridLayoutManager, or the cast throws.
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int column = columnIndex(position, spanCount);

        //total width, remove spacing, remove side spacing
        int itemWidthWithSpacing = totalWidth - sideMargin *2 - ( spanCount -1) * spacing;
        //item width
        int itemWidth = itemWidthWithSpacing / spanCount;
        int extra = extraForColumn(itemWidthWithSpacing, spanCount, column);

        //total width for one column
        int itemWidthWithPadding = totalWidth / spanCount;
        //width difference
        int offset = itemWidthWithPadding - itemWidth;

        // With width 1080, margin 30, spacing 20 and 3 spans, 980 is usable, items get 326,
        // columns get 360 and the offset is 34. Column 0 gets left 30 and right 5.
        outRect.left = sideMargin + (spacing - offset) * column;
        outRect.right = ((column + 1) * offset ) - (column * spacing) - sideMargin + extra;
    }

    protected int extraForColumn(int remain, int spanCount, int column) {
        // Here 980 mod 3 leaves 2, so columns 0 and 1 each get one extra pixel on the right.
        int flag = remain % spanCount;
        if (flag != 0) {
            if (column < flag) {
                return 1;
            }
        }
        return 0;
    }

    public int columnIndex(int position, int spanCount) {
        return position % spanCount;
    }
}
