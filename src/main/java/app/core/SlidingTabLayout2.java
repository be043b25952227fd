/*
 * Lays out one tab view per ViewPager page in a fixed-column grid and draws a trapezoid indicator
 * under the selected tab that slides as pages scroll. setViewPager rebuilds the tabs from the
 * adapter's page titles and hooks a PageChangeListener; that listener stores the position and
 * scroll offset and invalidates, and onDraw turns them into the indicator shape. Clicking a tab
 * finds its child index and jumps the pager there without animation. setTabLayout must run before
 * setViewPager, because tab creation needs the custom layout and text view ids.
 */
package app.core;

import androidx.viewpager.widget.PagerAdapter;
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

import androidx.viewpager.widget.ViewPager;

public class SlidingTabLayout2 extends ViewGroup {
    /**
     * 指示线画笔
     */
    private Paint paint;

    /**
     * 自定义布局id
     */
    private int tabLayoutResId;

    /**
     * 自定义布局中Tab名称TextViewId
     */
    private int tabTextViewId;

    /**
     * Tabs per row; the grid layout, the measured height and each tab's width all depend on it.
     */
    private int columns = 6;

    private int rows = 2;

    /**
     * Row height used for measuring and for the indicator's y position; initAttributes scales a
     * styled value by density.
     */
    private int tabHeight = 36;

    private float density;

    private ViewPager viewPager;

    private PageChangeListener pagerListener;

    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * How far, from 0 to 1, the pager has moved from selectedPosition toward the next page.
     */
    private float positionOffset;

    private int selectedPosition;

    private int customTabIndicatorColor;

    /**
     * Indicator thickness: 2 dp converted to pixels.
     */
    private final int indicatorOffset;

    private Path indicatorPath;

    public SlidingTabLayout2(@NonNullParam Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        density = getResources().getDisplayMetrics().density;
        indicatorOffset = (int) (2 * density);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor(ByteStringDecoder.decode(new byte[]{})));
        initAttributes(context, attrs);
    }

    private void initAttributes(@NonNullParam Context context, @NullableParam AttributeSet attrs) {
        if (attrs != null) {
            // Attribute indices 0, 1 and 2 are read as columns, tab height and rows; attributes
            // that are absent keep the field defaults.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Category_SlidingLayout,
                    0, 0);
            columns = typedArray.getInt(0, columns);
            rows = typedArray.getInt(2, rows);
            tabHeight = (int) (typedArray.getInt(1, tabHeight) * density);
            typedArray.recycle();
        }
    }

    /**
     * 设置自定义布局
     */
    public void setTabLayout(int tabLayoutResId, int tabTextViewId) {
        this.tabLayoutResId = tabLayoutResId;
        this.tabTextViewId = tabTextViewId;
    }

    /**
     * 设置tab指示器的颜色
     */
    public void setCustomTabIndicatorColor(int customTabIndicatorColor) {
        this.customTabIndicatorColor = customTabIndicatorColor;
    }

    /**
     * 添加viewPager
     */
    public void setViewPager(ViewPager viewPager) {
        // Clearing the views and the old listener first lets a repeat call replace the tabs
        // instead of adding a second set, and stops the old pager from moving this indicator.
        this.removeAllViews();
        if (this.viewPager != null && pagerListener != null) {
            this.viewPager.removeOnPageChangeListener(pagerListener);
        }
        this.viewPager = viewPager;
        pagerListener = null;
        if (this.viewPager != null) {
            pagerListener = new PageChangeListener();
            this.viewPager.addOnPageChangeListener(pagerListener);
            this.populateTabs();
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * 填充控件
     */
    private void populateTabs() {
        PagerAdapter adapter = this.viewPager.getAdapter();
        if (adapter == null) {
            return;
        }

        TabClickListener tabClickListener = new TabClickListener();

        for (int i = 0; i < adapter.getCount(); ++i) {
            View tabView = null;
            TextView textView = null;
            if (this.tabLayoutResId != 0) {
                tabView = LayoutInflater.from(this.getContext())
                        .inflate(this.tabLayoutResId, this, false);
                textView = (TextView) tabView.findViewById(this.tabTextViewId);
            }

            // A zero layout id or a layout without the given text view id throws, which is why
            // setTabLayout has to be called first.
            if (tabView == null || textView == null) {
                throw new RuntimeException(ByteStringDecoder.decode(new byte[]{}));
            }

            textView.setText(adapter.getPageTitle(i));
            LayoutParams lp_tab = tabView.getLayoutParams();
            // Width is a share of the screen width, not of this view: 1080 pixels over 6 columns
            // gives 180 pixels per tab.
            lp_tab.width = getResources().getDisplayMetrics().widthPixels / columns;
            this.addView(tabView, lp_tab);

            tabView.setOnClickListener(tabClickListener);

            // Marks only the tab of the pager's current page as selected.
            if (i == this.viewPager.getCurrentItem()) {
                tabView.setSelected(true);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);

        int height = 0;

        // Rows are rounded up: 8 tabs in 6 columns need 2 rows, so height is 2 * tabHeight plus
        // vertical padding. With no tabs, only the padding remains.
        if (getChildCount() % columns == 0) {
            height = tabHeight * (getChildCount() / columns);
        } else {
            height = tabHeight * ((getChildCount() / columns) + 1);
        }

        int parentHeight = height + getPaddingTop() + getPaddingBottom();

        setMeasuredDimension(parentWidth, parentHeight);

        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0) {
            return;
        }
        int paddingLeft = getPaddingLeft(), paddingTop = getPaddingTop(), childWidth, childHeight;

        // Every cell uses the first child's measured size, and children are placed row by row,
        // left to right.
        View childView = getChildAt(0);
        childWidth = childView.getMeasuredWidth();
        childHeight = childView.getMeasuredHeight();

        int col, x, y, row;

        for (int i = 0; i < getChildCount(); i++) {
            // With 6 columns, child 7 goes to row 1, column 1.
            row = (i / columns);
            col = i % columns;
            x = paddingLeft + col * childWidth;
            y = paddingTop + row * childHeight;

            getChildAt(i).layout(x, y, x + childWidth, y + childHeight);
        }
    }

    /**
     * 根绝viewPage滑动状态重绘指示线
     */
    private void setScrollPosition(int position, float positionOffset) {
        selectedPosition = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(@NonNullParam Canvas canvas) {

        if (getChildCount() > 0) {
            paint.setColor(customTabIndicatorColor);

            // The row is one-based, so row * tabHeight is the bottom of the selected tab's row,
            // where the indicator's bottom edge sits.
            final int row = (selectedPosition / columns) + 1;

            View selectedTitle = getChildAt(selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            // During a drag the indicator is interpolated toward the next tab, only when that tab
            // is in the same row: with left 0, next left 180 and offset 0.5, left becomes 90. In
            // the last column it stays in place.
            if (positionOffset > 0.0f && selectedPosition % columns < (columns - 1)) {
                /* 手指滑动，处理指针偏移 */
                View nextTitle = getChildAt(selectedPosition + 1);
                int nextLeft = nextTitle.getLeft();
                int nextRight = nextTitle.getRight();

                left = (int) ((nextLeft - left) * positionOffset + left);
                right = (int) ((nextRight - right) * positionOffset + right);
            }

            // The top edge is inset 10 dp on each side and the bottom edge 9 dp, so the shape is a
            // trapezoid that widens slightly toward the bottom.
            float offsetLeft = 9 * density;
            float offsetRight = 10 * density;

            int additionalOffset = indicatorOffset;

            indicatorPath = new Path();
            indicatorPath.moveTo(left + offsetRight, row * tabHeight  - additionalOffset);
            indicatorPath.lineTo(right - offsetRight, row * tabHeight  - additionalOffset);
            indicatorPath.lineTo(right - offsetLeft, row * tabHeight);
            indicatorPath.lineTo(left + offsetLeft, row * tabHeight);
            indicatorPath.close();
            canvas.drawPath(indicatorPath, paint);
        }
    }

    public void setColunms(int columns)
    {
        // Only stores the value; tabs already added keep their width until setViewPager rebuilds
        // them.
        this.columns = columns;
    }

    public void setRows(int rows)
    {
        this.rows = rows;
    }

    /**
     * Finds the clicked tab's index by identity among the children; that index is the page
     * position because tabs are added in adapter order.
     */
    class TabClickListener implements OnClickListener {
        private TabClickListener() {
        }

        @Override
        public void onClick(View v) {
            for (int i = 0; i < SlidingTabLayout2.this.getChildCount(); ++i) {
                if (v == SlidingTabLayout2.this.getChildAt(i)) {
                    viewPager.setCurrentItem(i, false);
                    return;
                }
            }
        }
    }

    /**
     * Moves the indicator from pager callbacks and forwards each callback to the listener given to
     * setOnPageChangeListener, if any.
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabCounts = getChildCount();
            // Positions outside the current tab count are ignored, forwarding included, so no
            // missing child is read in onDraw.
            if (tabCounts != 0 && position >= 0 && position < tabCounts) {
                setScrollPosition(position, positionOffset);
                if (pageChangeListener != null) {
                    SlidingTabLayout2.this.pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            // A selection moves the indicator directly only when the pager is idle (state 0), as
            // after a tab click; during a drag or settle, onPageScrolled already moves it.
            if (scrollState == 0) {
                SlidingTabLayout2.this.setScrollPosition(position, 0.0F);
            }
            if (pageChangeListener != null) {
                SlidingTabLayout2.this.pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
            if (pageChangeListener != null) {
                SlidingTabLayout2.this.pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }
}
