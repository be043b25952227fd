/*
 * Builds a two-level category picker. An indicatorPager pages through CategorySlidingLayout2 grids
 * of columns*rows tabs, which stay in step with an external categoryPager that holds the content,
 * and a DotIndicator shows which grid page is current. GroupPageChangeListener maps a content
 * position to a grid page (position / (columns*rows)) and a cell (position % (columns*rows)),
 * moves the bar, switches the grid page and clears the previous grid 800 ms later. The view
 * registers with ObjectRegistry only while attached, to receive skin-change events that recolor
 * the grids. The inflated layout must contain the indicator and indicator_viewpager ids, and
 * setColumns and setRows must come before setupPager.
 */
package com.netease.cartoonreader.view.slide;

import app.core.ByteStringDecoder;
import app.core.CategoryPagerAdapter;
import app.core.CompatStubs;
import app.core.Nullable2;
import app.core.ObjectRegistry;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.valtazo.util.SkinChangeEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.widget.DotIndicator;

import java.util.List;

public class TabSlideViewPager extends RelativeLayout {
    private Context context;

    private int columns = 7;
    private int rows = 2;

    /**
     * Its children are cast to CategorySlidingLayout2, and child i is treated as grid page i.
     */
    private ViewPager indicatorPager;
    private DotIndicator dotIndicator;
    @Nullable2
    private ViewPager categoryPager;
    @Nullable2
    private CategoryPagerAdapter pagerAdapter;

    /**
     * Grid page shown last, used to detect when the content pager crosses into another group.
     */
    private int currentGroup;

    public TabSlideViewPager(Context context, @Nullable2 AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with unregistration on detach, so events arrive only while
        // attached.
        ObjectRegistry.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ObjectRegistry.unregister(this);
    }

    /**
     * Handles skin changes. It does nothing before setupPager, then recolors every grid child
     * present for each adapter page.
     */
    public void onEventMainThread(SkinChangeEvent event) {
        if (categoryPager == null) {
            return;
        }
        int count = pagerAdapter.getCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                CategorySlidingLayout2 cat = (CategorySlidingLayout2)indicatorPager.getChildAt(i);
                if (cat != null) {
                    cat.refreshColor();
                }
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        dotIndicator = (DotIndicator) findViewById(R.id.indicator);
        indicatorPager = (ViewPager) findViewById(R.id.indicator_viewpager);
        if (indicatorPager == null) {
            throw new NullPointerException(ByteStringDecoder.decode(new byte[]{}));
        }
        // Keeps up to 7 grid pages on each side of the current one alive instead of destroying
        // them.
        indicatorPager.setOffscreenPageLimit(7);
        indicatorPager.setOverScrollMode(OVER_SCROLL_NEVER);
        indicatorPager.addOnPageChangeListener(new IndicatorPageChangeListener());
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    /**
     * Null arguments are ignored. titles is used only for its size. Each call adds another
     * GroupPageChangeListener to the given pager.
     */
    public void setupPager(@Nullable2 ViewPager viewPager, @Nullable2 List<String> titles) {
        if ((null == viewPager) || (null == titles)) {
            return;
        }

        currentGroup = 0;

        categoryPager = viewPager;
        categoryPager.addOnPageChangeListener(new GroupPageChangeListener());

        pagerAdapter = new CategoryPagerAdapter(context, categoryPager);
        // The adapter takes the grid size now, so later setColumns or setRows calls do not reach
        // it.
        pagerAdapter.setColumns(columns);
        pagerAdapter.setRows(rows);

        indicatorPager.setAdapter(pagerAdapter);

        // 只列出一组标签
        if (titles.size() == 1) {
            dotIndicator.setVisibility(GONE);
        } else {
            // One dot per grid page, starting at the first.
            dotIndicator.setVisibility(VISIBLE);
            dotIndicator.setItemResources(R.layout.lo, R.drawable.skin_selector_indicator_find);
            dotIndicator.setTotalItems(pagerAdapter.getCount());
            dotIndicator.setCurrentItem(0);
        }
    }

    class IndicatorPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Handles only the start, when both pagers rest at item 0, so the first grid marks
            // cell 0 without waiting for a content-pager callback.
            if ((null == categoryPager) || (0 != categoryPager.getCurrentItem()) || 0 != position || 0 != positionOffset) {
                return;
            }
            final CategorySlidingLayout2 layout = (CategorySlidingLayout2) indicatorPager.getChildAt(0);
            if (null != layout) {
                layout.updateIndicator(0, 0);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the dots in step with the grid page the user moved to.
            CompatStubs.resetAll(ByteStringDecoder.decode(new byte[]{}));
            dotIndicator.setCurrentItem(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    class GroupPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // For a 7x2 grid, content position 17 maps to grid page 1, cell 3.
            int itemPosition = position / (columns * rows);
            CategorySlidingLayout2 layout = (CategorySlidingLayout2) indicatorPager.getChildAt(itemPosition);
            int tabPosition = position % (columns * rows);

            if (null != layout) {
                layout.updateIndicator(tabPosition, positionOffset);
            }
        }

        @Override
        public void onPageSelected(int position) {
            final int currentItem = position / (columns * rows);
            // Switches the grid page to the one holding the selected content item.
            indicatorPager.setCurrentItem(currentItem);

            // The old group is captured before currentGroup is overwritten, so the delayed task
            // clears the right grid.
            final int previousGroup = TabSlideViewPager.this.currentGroup;
            if (previousGroup != currentItem) {
                TabSlideViewPager.this.currentGroup = currentItem;
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        CategorySlidingLayout2 layout = (CategorySlidingLayout2) indicatorPager.getChildAt(previousGroup);
                        if (null != layout) {
                            layout.resetIndicator();
                        }
                    }
                };
                // The old grid's bar is cleared 800 ms later, not at once. The grid is looked up
                // again when the task runs, so if it is gone by then, nothing happens.
                handler.postDelayed(runnable, 800);
            }
        }
    }
}
