/*
 * Keeps a horizontally scrolling row of tabs in step with a ViewPager. setViewPager clears the
 * TabStrip, detaches the listener from any earlier pager, attaches a new
 * InternalPageChangeListener and inflates one tab per adapter page. The tab layout must be given
 * by setTabResources or setCustomTabView before that, or populateTabStrip throws. The internal
 * listener passes scroll progress to the strip's indicator, scrolls the row so the current tab
 * sits 24dp from the left edge, and updates selected states. It then forwards every callback to
 * the listener given to setOnPageChangeListener. Tapping a tab jumps the pager without animation.
 */
package com.netease.cartoonreader.view.slide;

import app.core.ByteStringDecoder;
import app.core.CompatStubs;
import app.core.NonNull;
import app.core.Nullable2;
import androidx.viewpager.widget.PagerAdapter;
import app.core.TabStrip;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.WeekUpdateActivity;
import com.wm.netease.skin.view.SkinTextView;

public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Allows complete control over the colors drawn in the tab layout. Set with
     * {@link #setCustomTabColorizer(TabColorizer)}.
     */
    public interface TabColorizer {

        int getIndicatorColor(int position);
    }

    /**
     * Left margin kept before the current tab when scrolling; the constructor converts it to
     * pixels.
     */
    private static final int TITLE_OFFSET_DIPS = 24;
    private static final int DEFAULT_SPACING_DP = 16;
    private static final int DEFAULT_SIZE_DP = 12;

    /**
     * TITLE_OFFSET_DIPS in pixels: 72 at density 3.
     */
    private int tabScrollOffset;

    /**
     * Sole child of this scroll view; its child at index i is the tab for adapter page i.
     */
    @NonNull
    private final TabStrip tabStrip;

    private int tabLayoutId;
    private int tabTextId;
    /**
     * When true, each tab gets width 0 and weight 1. It only affects tabs built after it is set.
     */
    private boolean distributeEvenly;

    @NonNull
    private SparseArray<String> tabDescriptions = new SparseArray<String>();
    @Nullable2
    private ViewPager viewPager;
    private InternalPageChangeListener pagerListener;
    /**
     * External listener; it is called after this class has updated its own tab state.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    public SlidingTabLayout(final @NonNull Context context) {
        this(context, null);
    }

    public SlidingTabLayout(final @NonNull Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(final @NonNull Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        // Make sure that the Tab Strips fills this View
        setFillViewport(true);

        setHorizontalScrollBarEnabled(false);

        tabScrollOffset = (int) (TITLE_OFFSET_DIPS * getContext().getResources().getDisplayMetrics().density);

        tabStrip = new TabStrip(context);
        // HorizontalScrollView takes a single child, so every tab goes inside this strip rather
        // than into this view.
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Set the custom {@link TabColorizer} to be used.
     * <p/>
     * If you only require simple custmisation then you can use
     * {@link #setSelectedIndicatorColors(int...)} to achieve similar effects.
     */
    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.setCustomTabColorizer(tabColorizer);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    /**
     * Sets the colors to be used for indicating the selected tab.
     */
    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setSelectedIndicatorColors(colors);
    }

    /**
     * Set the {@link ViewPager.OnPageChangeListener}. When using {@link SlidingTabLayout} you
     * are required to set any {@link ViewPager.OnPageChangeListener} through this method. This is so
     * that the layout can update it's scroll position correctly.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setTabResources(int layoutId, int textId) {
        tabLayoutId = layoutId;
        tabTextId = textId;
    }

    public void setCustomTabView(int layoutId, int textId) {
        setTabResources(layoutId, textId);
    }

    /**
     * Set the {@link ViewPager} that this layout should visually represent.
     */
    public void setViewPager(@Nullable2 ViewPager viewPager) {
        // Removing the old tabs and the old listener first stops a re-bind from stacking tabs or
        // letting the old pager drive this row. Passing null leaves an empty strip with no
        // listener.
        tabStrip.removeAllViews();
        if (this.viewPager != null && pagerListener != null) {
            this.viewPager.removeOnPageChangeListener(pagerListener);
        }

        this.viewPager = viewPager;
        pagerListener = null;
        if (viewPager != null) {
            pagerListener = new InternalPageChangeListener();
            viewPager.addOnPageChangeListener(pagerListener);
            populateTabStrip();
        }
    }

    /**
     * Inflates one tab view per adapter page into the tab strip.
     */
    private void populateTabStrip() {
        // A tab layout must be set first.
        if (tabLayoutId <= 0) {
            throw new NullPointerException(ByteStringDecoder.decode(new byte[]{}));
        }

        final PagerAdapter adapter = viewPager.getAdapter();
        final TabClickListener tabClickListener = new TabClickListener();

        // The adapter is used without a null check, so the pager must already have one.
        for (int i = 0; i < adapter.getCount(); i++) {
            final View tabView = LayoutInflater.from(getContext()).inflate(tabLayoutId, tabStrip, false);
            SkinTextView textView = (SkinTextView) tabView.findViewById(tabTextId);
            // If the text id is not found and the tab view itself is a TextView, the tab view is
            // used as the text view.
            if (null == textView && TextView.class.isInstance(tabView)) {
                textView = (SkinTextView) tabView;
            }

            if (distributeEvenly) {
                final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                // Zero width with weight 1 splits the strip equally: 4 tabs in 1080 px give 270 px
                // each.
                lp.width = 0;
                lp.weight = 1;
            }
            textView.setText(adapter.getPageTitle(i));
            // 设置文字选择器
            textView.setTextSkinColorResId(R.color.skin_selector_slide_item_text_color);
            tabView.setOnClickListener(tabClickListener);

            String desc = tabDescriptions.get(i, null);
            if (desc != null) {
                tabView.setContentDescription(desc);
            }

            tabStrip.addView(tabView);
            // The tab for the pager's current page starts out selected.
            if (i == viewPager.getCurrentItem()) {
                tabView.setSelected(true);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Scrolls to the pager's current tab again when this view is attached.
        if (viewPager != null) {
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    /**
     * positionOffset is in pixels here. The target is the tab's left edge plus that offset, minus
     * the 24dp margin. Tab left 600 at density 3 gives 600 - 72 = 528. The first tab at rest gets
     * no margin, so it stays flush left.
     */
    private void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = tabStrip.getChildCount();
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }

        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            int targetScrollX = selectedChild.getLeft() + positionOffset;

            if (tabIndex > 0 || positionOffset > 0) {
                // If we're not at the first child and are mid-scroll, make sure we obey the offset
                targetScrollX -= tabScrollOffset;
            }

            scrollTo(targetScrollX, 0);
        }
    }

    private class InternalPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Last state the pager reported; onPageSelected uses it.
         */
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabStripChildCount = tabStrip.getChildCount();
            // Ignores positions with no matching tab, for example while the strip is still empty.
            if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount)) {
                return;
            }

            tabStrip.onViewPagerPageChanged(position, positionOffset);

            View selectedTitle = tabStrip.getChildAt(position);
            // Turns the page fraction into pixels of the current tab's width: halfway across a 200
            // px tab scrolls 100 px further, so the row tracks the swipe.
            int extraOffset = (selectedTitle != null) ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
            scrollToTab(position, extraOffset);

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // During a drag or settle, onPageScrolled already moves the indicator and the scroll,
            // so only in the idle state are they snapped here.
            if ( scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.onViewPagerPageChanged(position, 0);
                scrollToTab(position, 0);
            }

            // Selected states are updated whatever the scroll state.
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                tabStrip.getChildAt(i).setSelected(position == i);
            }

            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

    }

    private class TabClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                // The tab's index is found by comparing the clicked view with each strip child.
                if (v == tabStrip.getChildAt(i)) {
                    reportWeekTab(i);
                    viewPager.setCurrentItem(i, false);
                    return;
                }
            }
        }
    }

    /**
     * Acts only when hosted in WeekUpdateActivity, and passes the tab index counting from 1, so
     * the first tab sends "1".
     */
    private void reportWeekTab(int i) {
        if (getContext() instanceof WeekUpdateActivity) {
            CompatStubs.resetAll("", String.valueOf(i + 1));
        }
    }
}
