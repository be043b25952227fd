/*
 * Draws a colored bar along the bottom of the selected child tab. onViewPagerPageChanged stores
 * the pager's position and offset and redraws, and onDraw slides the bar's edges toward the next
 * tab by that offset. The bar's color comes from a colorizer if one is set, and otherwise from an
 * array of colors that cycles.
 */
package app.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

import com.netease.cartoonreader.view.slide.SlidingTabLayout;

/**
 * The row of tabs in a SlidingTabLayout: it draws a bar under the selected tab, which follows the
 * pager while it scrolls to the next page.
 */
public class TabStrip extends LinearLayout {
    private static final int INDICATOR_HEIGHT_DP = 3;

    private final Paint paint = new Paint();
    private final int indicatorHeight;
    private int selectedPosition;
    private float selectionOffset;
    private SlidingTabLayout.TabColorizer colorizer;
    private int[] indicatorColors = {0xFF33B5E5};

    public TabStrip(Context context) {
        super(context);
        // LinearLayout skips onDraw unless this is cleared, so without it no bar would appear.
        setWillNotDraw(false);
        // Converts 3 dp to pixels and truncates; at density 2.0 the bar is 6 px tall.
        indicatorHeight = (int) (INDICATOR_HEIGHT_DP * getResources().getDisplayMetrics().density);
    }

    public void setCustomTabColorizer(SlidingTabLayout.TabColorizer colorizer) {
        this.colorizer = colorizer;
        invalidate();
    }

    /** The bar's colors, one a tab in turn; they take the place of a colorizer. */
    public void setSelectedIndicatorColors(int... colors) {
        colorizer = null;
        indicatorColors = colors;
        invalidate();
    }

    public void onViewPagerPageChanged(int position, float positionOffset) {
        selectedPosition = position;
        selectionOffset = positionOffset;
        invalidate();
    }

    private int colorAt(int position) {
        // Colors cycle by position: with three colors, tab 4 uses color 4 % 3 = 1.
        return colorizer != null ? colorizer.getIndicatorColor(position) : indicatorColors[position % indicatorColors.length];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        View selected = getChildAt(selectedPosition);
        if (selected == null) {
            return;
        }
        int left = selected.getLeft();
        int right = selected.getRight();
        // Only runs when the pager is partway to a next tab. At offset 0.25 with left edges 100
        // and 300, left becomes 0.25 * 300 + 0.75 * 100 = 150.
        if (selectionOffset > 0f && selectedPosition < getChildCount() - 1) {
            View next = getChildAt(selectedPosition + 1);
            left = (int) (selectionOffset * next.getLeft() + (1f - selectionOffset) * left);
            right = (int) (selectionOffset * next.getRight() + (1f - selectionOffset) * right);
        }
        paint.setColor(colorAt(selectedPosition));
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), paint);
    }
}
