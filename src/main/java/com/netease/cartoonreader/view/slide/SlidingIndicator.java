/*
 * Lays out one tab per ViewPager page in a grid with a fixed number of columns, and draws a small
 * trapezoid bar under the current tab that slides as pages scroll. setViewPager clears old tabs,
 * moves the page listener to the new pager and inflates tabs from the layout given to
 * setTabLayout, so setTabLayout must be called first. The inner page listener stores the position
 * and scroll fraction through updateIndicator and asks for a repaint, and onDraw reads both back.
 * Tab clicks jump the pager straight to the matching page, and that change comes back through the
 * same listener.
 */
package com.netease.cartoonreader.view.slide;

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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.netease.cartoonreader.ResourceIds;

public class SlidingIndicator extends ViewGroup {

    /**
     * Tabs per row; used to split the screen width for each tab and to assign children to rows in
     * measure and layout.
     */
    private int columns = 6;
    private int rows = 2;
    private float density;

    /**
     * Row height; the attribute gives it in dp and readAttributes stores it in pixels, e.g. 36 at
     * density 2 becomes 72.
     */
    private int cellHeight = 36;
    /**
     * Height of the indicator bar above each row's bottom edge: 2 dp in pixels, so 4 at density 2.
     */
    private final int indicatorOffset;
    /**
     * Page index and scroll fraction last reported by the pager; onDraw reads both to place the
     * bar.
     */
    private int selectedPosition;

    private float positionOffset;
    private Paint paint;

    private ViewPager viewPager;

    private PageChangeListener pagerListener;

    /**
     * Optional outside listener that receives every forwarded pager event.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    private int indicatorColor;
    private int tabLayoutRes;
    private int tabTextId;
    private Path indicatorPath;

    public SlidingIndicator(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroup skips onDraw by default; without this call the indicator would never paint.
        setWillNotDraw(false);
        density = getResources().getDisplayMetrics().density;
        indicatorOffset = (int) (2 * density);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#FFFFFFFF"));
        readAttributes(context, attrs);
    }

    private void readAttributes(@NonNull Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            // Index 0 feeds columns, 1 the row height in dp and 2 rows; each keeps its current
            // value when the attribute is unset.
            TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.Category_SlidingLayout, 0, 0);
            columns = a.getInt(0, columns);
            rows = a.getInt(2, rows);
            int cellHeightDp = a.getInt(1,cellHeight);
            cellHeight = (int) (cellHeightDp*density);
            a.recycle();
        }
    }

    public void setTabLayout(int layoutId, int tabTextId){
        tabLayoutRes = layoutId;
        this.tabTextId = tabTextId;
    }

    public void setCustomTabIndicatorColor(int color){
        indicatorColor = color;
    }

    /**
     * Old tab views are removed and the listener is detached from the previous pager before the
     * field is replaced, so the old pager stops driving this view. Passing null leaves no tabs and
     * no listener.
     */
    public void setViewPager(ViewPager viewPager) {
        removeAllViews();
        if (this.viewPager != null && pagerListener != null) {
            this.viewPager.removeOnPageChangeListener(pagerListener);
        }
        this.viewPager = viewPager;
        pagerListener = null;
        if (viewPager != null) {
            pagerListener = new PageChangeListener();
            viewPager.addOnPageChangeListener(pagerListener);
            populateTabs();
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    private void populateTabs() {
        final PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        // One shared click listener serves all tabs; it finds the tab's index by searching the
        // children.
        TabClickListener tabClickListener = new TabClickListener();
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = null;
            TextView textView = null;
            // Tabs come only from the layout set by setTabLayout; with no layout or no text view
            // under tabTextId, the loop throws, so setTabLayout must come before setViewPager.
            if (tabLayoutRes != 0){
                // Inflating against this parent without attaching gives the view layout params,
                // which are read just below.
                view = LayoutInflater.from(getContext()).inflate(tabLayoutRes,this,false);
                textView = view.findViewById(tabTextId);
            }
            if (view != null && textView != null) {
                textView.setText(adapter.getPageTitle(i));
            }else{
                throw new RuntimeException("the tabview can not be null");
            }
            LayoutParams layoutParams = view.getLayoutParams();
            // Width is the screen width divided by columns, e.g. 1080 / 6 = 180 px, not this
            // view's own width.
            layoutParams.width = getResources().getDisplayMetrics().widthPixels / columns;
            addView(view,layoutParams);
            view.setOnClickListener(tabClickListener);
            // Only the starting page's tab is flagged selected here; the bar drawn in onDraw
            // follows later page changes.
            if (i == viewPager.getCurrentItem()){
                view.setSelected(true);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        // Row count rounds up: 13 tabs over 6 columns gives 13 / 6 = 2, plus one for the
        // remainder, so 3 rows and a height of 3 cell heights plus vertical padding.
        int left = getChildCount()%columns == 0 ? getChildCount()/columns : getChildCount()/columns+1;
        setMeasuredDimension(w,cellHeight*left+getPaddingTop() + getPaddingBottom());
        for (int i = 0; i < getChildCount(); i++) {
            // Children are measured with this view's own specs; their widths come from the fixed
            // width set in their layout params.
            measureChild(getChildAt(i),widthMeasureSpec,heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0)return;
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        // Every cell uses the first child's measured size, so tabs are treated as equal in size;
        // tab i goes to row i / columns and column i % columns, e.g. tab 7 with 6 columns sits in
        // row 1, column 1.
        View childAt = getChildAt(0);
        int childWidth = childAt.getMeasuredWidth();
        int childHeight = childAt.getMeasuredHeight();
        int cols = columns;
        for (int i = 0; i < getChildCount(); i++) {
            int row = i/cols;
            int col = i%cols;
            int childLeft = childWidth*col+paddingLeft;
            int childTop = childHeight*row + paddingTop;
            View child = getChildAt(i);
            child.layout(childLeft,childTop,childLeft+childWidth,childTop+childHeight);
        }
    }

    /**
     * Receives pager events, moves the indicator, then forwards each event to pageChangeListener
     * when one is set.
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {
        private int pageScrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            final int tabCount = getChildCount();
            // Scroll positions outside the range of built tabs are dropped, and they are not
            // forwarded either.
            if (tabCount != 0 && position >= 0 && position < tabCount) {
                updateIndicator(position,positionOffset);
                if (pageChangeListener != null){
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            // While a drag or settle runs, onPageScrolled already moves the bar; an idle
            // selection, such as after a tab click that skips animation, jumps the bar here with
            // zero offset.
            if (pageScrollState == ViewPager.SCROLL_STATE_IDLE) {
                updateIndicator(position,0);
            }
            if (pageChangeListener != null){
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            pageScrollState = state;
            if (pageChangeListener != null){
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    private class TabClickListener implements OnClickListener{
        @Override
        public void onClick(View v) {
            for (int i = 0; i < SlidingIndicator.this.getChildCount(); i++) {
                if (v == SlidingIndicator.this.getChildAt(i)){
                    // Passing false skips the scroll animation, so the pager changes page while
                    // idle.
                    viewPager.setCurrentItem(i,false);
                    return;
                }
            }
        }
    }

    /**
     * Only stores the state and requests a redraw; the drawing happens in onDraw.
     */
    private void updateIndicator(int position, float positionOffset){
        selectedPosition = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        // Inset of the bar's ends from the tab edges in dp, scaled by density below.
        int indicator = 10;
        if (getChildCount() > 0){
            paint.setColor(indicatorColor);
            View selectedChild = getChildAt(selectedPosition);
            int left = selectedChild.getLeft();
            int right = selectedChild.getRight();

            // The bar blends toward the next tab only when that tab is in the same row; with 6
            // columns, tab 5 gives 5 % 6 = 5, which is not below 5, so the bar does not slide into
            // the next row.
            if (positionOffset > 0 && (selectedPosition%columns < columns-1) ){
                // Draw the selection partway between the tabs
                View nextChild = getChildAt(selectedPosition + 1);
                // Linear blend: left 100, next left 280 and offset 0.25 give (280 - 100) * 0.25 +
                // 100 = 145.
                left = (int) ((nextChild.getLeft() - left) * positionOffset + left);
                right = (int) ((nextChild.getRight() - right) * positionOffset + right);
            }
            // For tab 7 with 6 columns this gives row 2, so the bar's bottom is at 2 * cellHeight
            // and its top is indicatorOffset higher.
            int row = (selectedPosition/columns)+1;
            int top = row*cellHeight-indicatorOffset;
            // Trapezoid at the bottom of the selected tab's row
            indicatorPath = new Path();
            // The top edge is inset 10 dp per side and the bottom edge 9 dp, so the shape widens
            // downward; at density 2 these insets are 20 px and 18 px.
            indicatorPath.moveTo(left+indicator*density,top);
            indicatorPath.lineTo(right-indicator*density,top);
            indicatorPath.lineTo(right-(indicator-1)*density,row*cellHeight);
            indicatorPath.lineTo(left+(indicator-1)*density,row*cellHeight);
            indicatorPath.close();
            canvas.drawPath(indicatorPath,paint);
        }
    }

    /**
     * Takes effect at the next measure and layout; tab widths set in populateTabs keep the old
     * column count until the tabs are rebuilt.
     */
    public void setColunms(int columns) {
        this.columns = columns;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }
}
