/*
 * Works out where a RecyclerView child lies relative to the visible area of its
 * LinearLayoutManager. getStickyState measures the view's outer edges, including decorations and
 * margins, against a start offset and an end bound. It stores the view's adapter position as the
 * range end and a -1, 0 or 1 state as the range start. The start offset comes from setFixedOffset
 * or from padding, and setConsiderNavBar lets a vertical list shrink its end bound by the
 * navigation bar height.
 */
package app.core;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class StickyHeaderHelper extends ItemPositionChecker {
    static int navigationBarHeight = -1;
    private int fixedOffset = Integer.MIN_VALUE;
    private boolean considerNavBar = false;

    public void setConsiderNavBar(boolean considerNavBar) {
        this.considerNavBar = considerNavBar;
    }

    public void setFixedOffset(int offset) {
        this.fixedOffset = offset;
    }

    @Override
    public Range2 getStickyState(View view) {
        // Views that are not inside a RecyclerView with a LinearLayoutManager get this Range2 back
        // untouched.
        Range2 curpos = new Range2();
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent instanceof RecyclerView) {
                RecyclerView.LayoutManager layoutManager = ((RecyclerView) parent).getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    // Orientation 1 is LinearLayoutManager.VERTICAL, so the flag is true for
                    // vertical lists.
                    boolean orientation = linearLayoutManager.getOrientation() == 1;
                    int offset = this.fixedOffset;
                    // Integer.MIN_VALUE is the unset value of fixedOffset. In that case the
                    // leading padding is used, or 0 when the list doesn't clip to padding and
                    // children may draw there.
                    if (offset == -2147483648) {
                        offset = orientation ? linearLayoutManager.getPaddingTop() : linearLayoutManager.getPaddingLeft();
                        if (!linearLayoutManager.getClipToPadding()) {
                            offset = 0;
                        }
                    }

                    int parentSize;
                    int navBarSize;
                    if (orientation) {
                        parentSize = linearLayoutManager.getHeight() - linearLayoutManager.getPaddingBottom();
                        navBarSize = this.considerNavBar ? getNavigationBarHeight(view.getContext()) : 0;
                    } else {
                        parentSize = linearLayoutManager.getWidth();
                        navBarSize = linearLayoutManager.getPaddingRight();
                    }

                    // Vertical example: height 1000, bottom padding 20 and a 120-pixel navigation
                    // bar give 1000 - 20 - 120 = 860. Horizontal lists subtract right padding here
                    // instead.
                    parentSize -= navBarSize;
                    int startOffset = this.getStartOffset(linearLayoutManager, view, orientation);
                    int endOffset = this.getEndOffset(linearLayoutManager, view, orientation);
                    // The range end holds the adapter position and the start holds the placement
                    // state, checked in order: isBefore, then isAfter.
                    curpos.setEnd(linearLayoutManager.getPosition(view));
                    if (isBefore(offset, parentSize, startOffset, endOffset)) {
                        curpos.setStart(1);
                    } else if (isAfter(offset, parentSize, startOffset, endOffset)) {
                        curpos.setStart(-1);
                    } else {
                        curpos.setStart(0);
                    }
                }
            }
        }

        return curpos;
    }

    public static int getNavigationBarHeight(Context context) {
        // -1 marks an uncomputed height. Only a successful reflective lookup caches a value, so a
        // failure returns 0 and is retried on the next call; a null context also returns 0 without
        // caching.
        if (navigationBarHeight != -1) {
            return navigationBarHeight;
        } else if (context == null) {
            return 0;
        } else {
            int navBarHeight = 0;

            try {
                Display display = ((WindowManager)context.getSystemService(ByteStringDecoder.decode(new byte[]{}))).getDefaultDisplay();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                Class.forName(ByteStringDecoder.decode(new byte[]{})).getMethod(ByteStringDecoder.decode(new byte[]{}), DisplayMetrics.class).invoke(display, displayMetrics);
                // Full display height minus the usable height is the navigation bar height.
                navBarHeight = displayMetrics.heightPixels - display.getHeight();
                navigationBarHeight = navBarHeight;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return navBarHeight;
        }
    }

    protected int getStartOffset(LinearLayoutManager linearLayoutManager, View addedView, boolean isVertical) {
        // The start edge includes decorations and subtracts the leading margin, so the view's full
        // footprint is measured. Layout params must be RecyclerView.LayoutParams.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)addedView.getLayoutParams();
        return isVertical?linearLayoutManager.getDecoratedTop(addedView) - layoutParams.topMargin:linearLayoutManager.getDecoratedLeft(addedView) - layoutParams.leftMargin;
    }

    protected int getEndOffset(LinearLayoutManager linearLayoutManager, View addedView, boolean isVertical) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)addedView.getLayoutParams();
        return isVertical?linearLayoutManager.getDecoratedBottom(addedView) + layoutParams.bottomMargin:linearLayoutManager.getDecoratedRight(addedView) + layoutParams.rightMargin;
    }
}
