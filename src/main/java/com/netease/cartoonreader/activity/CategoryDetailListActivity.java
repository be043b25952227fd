/*
 * Shows one category's comics in a tabbed pager. The launching intent carries a CategoryInfo,
 * whose url feeds a CategoryPagerAdapter2 and whose text becomes the title. start builds that
 * intent, onCreate checks it and inflates the layout, and initViews wires the back button, pager
 * and sliding tabs. The activity also serves as the TitleSource handed to its page change
 * listener, which reads the category name through getCategoryTitle.
 */
package com.netease.cartoonreader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.framework.BaseActivity;
import com.netease.cartoonreader.util.AppUtils;
import com.netease.cartoonreader.transaction.data.CategoryInfo;
import com.netease.cartoonreader.view.HomeViewPager;
import com.netease.cartoonreader.view.adapter.CategoryPagerAdapter2;
import com.netease.cartoonreader.view.slide.SlidingTabLayout;

public class CategoryDetailListActivity extends BaseActivity implements CategoryPageChangeListener.TitleSource {
    private CategoryInfo categoryInfo;
    private String categoryUrl;
    private ImageView backButton;
    private TextView titleView;
    private HomeViewPager viewPager;
    CategoryPagerAdapter2 pagerAdapter;
    private SlidingTabLayout tabLayout;
    Handler handler;

    /**
     * Static entry point. The extra key must match the one onCreate reads back, or the activity
     * finishes at once.
     */
    public static void start(Context context, CategoryInfo info) {
        Intent intent = new Intent(context, CategoryDetailListActivity.class);
        intent.putExtra("extra_category_info", info);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setupActivity(this);
        categoryInfo = (CategoryInfo) getExtra("extra_category_info");
        // With no category or an empty url there is nothing to load, so the activity closes before
        // inflating any layout and initViews never runs.
        if (categoryInfo == null || TextUtils.isEmpty(categoryInfo.url)) {
            finish();
            return;
        }
        this.categoryUrl = categoryInfo.url;
        handler = new Handler();
        setContentView(R.layout.activity_category_detail_list_layout);
        initViews();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.title_left);
        backButton.setOnClickListener(new CategoryBackClickListener(this));
        titleView = (TextView) findViewById(R.id.title_middle);
        titleView.setText(categoryInfo.text);
        viewPager = (HomeViewPager) findViewById(R.id.viewpager);
        // With 3 pages kept on each side and at most 4 pages, every tab stays alive once created,
        // so switching tabs does not rebuild its fragment.
        viewPager.setOffscreenPageLimit(3);
        int pagerCnt = 4;
        // The tab count drops from 4 to 3 when the category name equals the
        // home_category_order_end string, and the adapter is built with that count.
        if (categoryInfo.text.equals(getString(R.string.home_category_order_end))) {
            pagerCnt = 3;
        }
        pagerAdapter = new CategoryPagerAdapter2(getSupportFragmentManager(), categoryUrl, pagerCnt);
        viewPager.setAdapter(pagerAdapter);
        tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_layout);
        tabLayout.setCustomTabView(R.layout.item_view_category_sort_tab_layout, R.id.text);
        tabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.txtcolor8));
        tabLayout.setDistributeEvenly(false);
        tabLayout.setViewPager(viewPager);
        // pageChangeListener is a field initializer, so it was built when the activity was
        // constructed and is already non-null before onCreate runs.
        tabLayout.setOnPageChangeListener(pageChangeListener);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new CategoryPageChangeListener(this);

    @Override
    public String getCategoryTitle() {
        // Returns an empty string rather than null when no category was received.
        return categoryInfo != null ? categoryInfo.text : "";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops any pending posts so nothing queued runs after the activity is gone.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
