/*
 * Endless-looping image carousel: setData or setDataWithAd stores the item list, builds a
 * BannerAdapter with an effectively unbounded page count, and moves the ViewPager forward by five
 * full rounds of items. autoPlayRunnable advances one page every interval milliseconds. It is
 * posted on attach and when window focus is gained, and removed when focus is lost, but only while
 * autoPlay is true. Each selected page is reduced modulo the item count to drive the DotIndicator
 * and, when displayMode is 1, a once-per-position exposure report tracked in reportedMask.
 * initViews runs from onFinishInflate and must precede any setData call, because both use
 * viewPager and indicator.
 */
package com.netease.cartoonreader.widget;

import app.core.AdInfo2;
import app.core.AdManagerHelper;
import app.core.ByteStringDecoder;
import app.core.CompatStubs;
import app.core.ImageLoader2;
import app.core.ClickStats;
import app.core.NonNull;
import app.core.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import app.core.StyleableIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.netease.ad.document.AdItem;
import com.netease.cartoonreader.R;

import java.util.Collections;
import java.util.List;

/**
 * 无线轮播广告条
 */
public class BannerView extends FrameLayout implements ViewPager.OnPageChangeListener {

    private OnItemClickListener onItemClickListener;
    private ViewPager viewPager;
    private DotIndicator indicator;
    @Nullable
    private BannerAdapter adapter;
    private boolean autoPlay;
    /**
     * Delay between automatic page advances, in milliseconds.
     */
    private final int interval = 5000;
    /**
     * Height-to-width ratio read from styled attributes, default 1.0; e.g. 0.5 on a
     * 1080-pixel-wide screen gives itemHeight 540.
     */
    private float ratio;
    private int itemHeight;
    private int screenWidth;
    private Context context;
    private List<AdInfo2> items;
    /**
     * Read from attribute index 0; the value 1 turns on exposure reporting in onPageSelected and
     * reportCurrentItem.
     */
    private int displayMode;
    /**
     * Bit n set means position n has already been reported by reportExposure; it is never cleared.
     */
    private int reportedMask;

    public BannerView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);

        // Both constructors set the same defaults before init, so getItemCount and onPageSelected
        // always see a non-null list.
        autoPlay = true;
        items = Collections.emptyList();
        init(context, attrs);
    }

    public BannerView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        autoPlay = true;
        items = Collections.emptyList();
        init(context, attrs);
    }

    private void init(@NonNull Context context, @Nullable AttributeSet attrs) {

        if (attrs != null) {
            // Index 1 is read as ratio and index 0 as displayMode; without attrs ratio keeps its
            // field default of 0, so itemHeight becomes 0.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.Styleable.Height_Width_Ratio);
            ratio = typedArray.getFloat(1, 1.0F);
            displayMode = typedArray.getInt(0, 0);
            typedArray.recycle();
        }
        this.context = context;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        // The pager height comes from the full screen width, not from this view's measured width.
        itemHeight = (int) (screenWidth * ratio);
    }

    /**
     * 设置数据
     *
     * @param items 类型为{@link AdInfo2}的数据源
     */
    public void setData(@Nullable List<AdInfo2> items) {
        // Null or empty input leaves the previous items and adapter in place.
        if (items == null || items.isEmpty()) {
            return;
        }

        this.items = items;

        // A single item gets no indicator and no auto-play, and the adapter also reports just one
        // page.
        if (this.items.size() == 1) {
            // 如果只有一条消息
            autoPlay = false;
            indicator.setVisibility(GONE);
        } else {
            autoPlay = true;
            indicator.setVisibility(VISIBLE);
            indicator.setItemResources(R.layout.lo, R.drawable.skin_selector_indicator_find);
            indicator.setTotalItems(this.items.size());
            indicator.setCurrentItem(0);
        }

        adapter = new BannerAdapter(context, this.items);
        viewPager.setAdapter(adapter);
        // Starting at size*5 leaves room to swipe backward; e.g. with 3 items the pager starts on
        // page 15, which maps to item 0 (15 % 3).
        viewPager.setCurrentItem(this.items.size() * 5);
    }

    @Nullable
    public AdItem setDataWithAd(@Nullable List<AdInfo2> items, int dislayType) {
        if (items == null || items.isEmpty()) {
            return null;
        }

        this.items = items;

        // The ad is requested for the given display type; whether it has an image URL decides
        // whether an ad page is added.
        AdItem adItem = AdManagerHelper.getDefaultAdItem(dislayType);
        String imgUrl = null;
        if (adItem != null && !TextUtils.isEmpty(adItem.getImgURL())) {
            imgUrl = adItem.getImgURL();
        }

        if (!TextUtils.isEmpty(imgUrl)) { // 如果非运营位找不到广告，广告位不参与轮播
            // Ad entries reuse AdInfo2 fields: title holds the image URL, url holds the main
            // title, and height 1 marks the page so that instantiateItem shows the ad tag.
            AdInfo2 adInfo = new AdInfo2();
            adInfo.title = imgUrl;
            adInfo.width = 2;
            adInfo.url = adItem.getMainTitle();
            adInfo.height = 1;
            adInfo.adItem = adItem;

            // this.items is the caller's list, so the insert changes that list and puts the ad
            // second in the rotation.
            this.items.add(1, adInfo); // 找到可以替换的位置
        }

        if (this.items.size() == 1) {
            // 如果只有一条消息
            autoPlay = false;
            indicator.setVisibility(GONE);
        } else {
            autoPlay = true;
            indicator.setVisibility(VISIBLE);
            indicator.setItemResources(R.layout.lo, R.drawable.cv);
            indicator.setTotalItems(this.items.size());
            indicator.setCurrentItem(0);
        }

        adapter = new BannerAdapter(context, this.items);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(this.items.size() * 5);

        // Returns the fetched ad item, or null, whether or not it was inserted.
        return adItem;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public void initViews() {
        viewPager = findViewById(R.id.viewpager);
        // Sizes the pager explicitly from the values init computed before inflation finished.
        viewPager.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, itemHeight));
        viewPager.setOnPageChangeListener(this);
        indicator = findViewById(R.id.indicator);
    }

    @Override
    protected void onAttachedToWindow() {
        // autoPlay is true by default, so the runnable is posted even before setData; with no
        // adapter yet it returns without reposting.
        if (autoPlay) {
            startAutoPlay();
        }
        super.onAttachedToWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (autoPlay) {
            if (hasWindowFocus) {
                startAutoPlay();
            } else {
                stopAutoPlay();
            }
        }
    }

    /**
     * Removing first keeps at most one pending runnable, so repeated attach or focus events do not
     * speed up paging.
     */
    public void startAutoPlay() {
        removeCallbacks(autoPlayRunnable);
        postDelayed(autoPlayRunnable, interval);
    }

    public void stopAutoPlay() {
        removeCallbacks(autoPlayRunnable);
    }

    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Pager positions are unbounded, so they are folded back into an item index; e.g. page 17
        // with 3 items gives 2.
        position = position % items.size();
        if (null != indicator) {
            indicator.setCurrentItem(position);
        }

        if (displayMode == 1) {
            reportExposure(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Nullable
    private Runnable autoPlayRunnable = new Runnable() {
        @Override
        public void run() {
            // Returns without reposting, which ends the loop until startAutoPlay is called again.
            if (adapter == null || viewPager == null) {
                return;
            }

            int currentItem = viewPager.getCurrentItem();
            currentItem++;
            viewPager.setCurrentItem(currentItem);
            // Reposts itself so paging continues every interval until removed.
            postDelayed(this, interval);
        }
    };

    public interface OnItemClickListener {
        /**
         * 点击轮播条目
         *
         * @param position 点击的轮播下标
         */
        void onItemClick(int position);
    }

    /**
     * Repeats the items cyclically: page position p shows items[p % size].
     */
    class BannerAdapter extends PagerAdapter {

        private List<AdInfo2> items;
        private Context context;

        public BannerAdapter(Context context, List<AdInfo2> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            if (null == items) {
                return 0;
            } else if (items.size() == 1) {
                return 1;
            } else {
                // With two or more items the count is Integer.MAX_VALUE, so paging does not reach
                // an end.
                return Integer.MAX_VALUE;
            }
        }

        @Override
        @NonNull
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page inflates a fresh layout; views are not recycled here.
            AdInfo2 info = items.get(position % items.size());

            FrameLayout layout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.ln, container, false);

            ImageView itemImage = layout.findViewById(R.id.normal_image);
            View adTag = layout.findViewById(R.id.adtag);
            ImageLoader2.loadImage(itemImage, info.title, -1);
            // height 1 is the marker setDataWithAd sets on the inserted ad page.
            if (info.height == 1) {
                adTag.setVisibility(VISIBLE);
            } else {
                adTag.setVisibility(GONE);
            }
            container.addView(layout);

            layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != onItemClickListener) {
                        // Reports the index within items, not the raw page position.
                        onItemClickListener.onItemClick(position % items.size());
                    }
                }
        });
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are identified by their root view, which is what instantiateItem returns.
            return view == object;
        }
    }

    /**
     * When displayMode is 1 and the pager has child pages, reports the item currently shown.
     * Indexes 0, 1 and 3 also call CompatStubs.resetAll, an ad item gets an impression recorded,
     * and then the exposure bitmask is updated.
     */
    public void reportCurrentItem() {
        if (displayMode != 1) {
            return;
        }

        if (viewPager == null || viewPager.getChildCount() <= 0) {
            return;
        }

        if (items == null || items.size() <= 0) {
            return;
        }

        int index = viewPager.getCurrentItem() % items.size();
        switch (index) {
            case 0:
                CompatStubs.resetAll(ByteStringDecoder.decode(new byte[]{}));
                break;
            case 1:
                CompatStubs.resetAll(ByteStringDecoder.decode(new byte[]{}));
                break;
            case 3:
                CompatStubs.resetAll(ByteStringDecoder.decode(new byte[]{}));
                break;
        }

        // Any exception from the lookup or the impression call is swallowed, so reportExposure
        // still runs.
        try {
            AdInfo2 adInfo = items.get(index);
            if (adInfo != null && adInfo.adItem != null) {
                AdManagerHelper.recordImpression(adInfo.adItem);
            }
        } catch (Exception e) {
        }

        reportExposure(index);
    }

    private void reportExposure(int position) {
        // Checks bit position of the mask; e.g. with mask 0b101, position 2 gives 1 and is
        // skipped, while position 1 gives 0 and is reported.
        int flag = (reportedMask >>> position) & 1;
        if (flag == 0) {
            // The reported position is one-based.
            ClickStats.reportShow(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}), String.valueOf(position + 1), ByteStringDecoder.decode(new byte[]{}),"0");
            // Setting the bit means each position is reported once for the life of this view.
            reportedMask |= (1 << position);
        }
    }
}
