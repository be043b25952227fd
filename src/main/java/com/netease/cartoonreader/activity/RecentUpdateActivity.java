/*
 * Shows a category's listing as a swipeable pager with a sliding tab strip, built from the
 * CategoryInfo passed under "extra_category_info". If that info is missing or its url is empty,
 * the activity finishes at once, before any layout is set. Otherwise the url feeds
 * CategoryPagerAdapter and the info's text becomes the title.
 */
package com.netease.cartoonreader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.framework.BaseActivity;
import com.netease.cartoonreader.transaction.data.CategoryInfo;
import com.netease.cartoonreader.util.AppUtils;
import com.netease.cartoonreader.view.HomeViewPager;
import com.netease.cartoonreader.view.adapter.CategoryPagerAdapter;
import com.netease.cartoonreader.view.slide.SlidingTabLayout;

public class RecentUpdateActivity extends BaseActivity {

    private ImageView titleLeft;
    private TextView titleText;
    private HomeViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private CategoryInfo categoryInfo;
    private String categoryUrl;

    Handler handler;
    CategoryPagerAdapter pagerAdapter;

    public static void start(Context context, CategoryInfo categoryInfo) {
        Intent intent = new Intent(context, RecentUpdateActivity.class);
        intent.putExtra("extra_category_info", categoryInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.initStatusBar(this);
        categoryInfo = (CategoryInfo) getExtra("extra_category_info");
        // Returning here skips creating the handler and the views, which is why onDestroy checks
        // handler for null.
        if (categoryInfo == null || TextUtils.isEmpty(categoryInfo.url)) {
            finish();
            return;
        }
        categoryUrl = categoryInfo.url;
        handler = new Handler();
        setContentView(R.layout.activity_category_detail_list_layout);
        initViews();
    }

    private void initViews() {
        titleLeft = (ImageView) findViewById(R.id.title_left);
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleText = (TextView) findViewById(R.id.title_middle);
        titleText.setText(categoryInfo.text);

        viewPager = (HomeViewPager) findViewById(R.id.viewpager);
        // Up to six pages on each side of the current one stay alive, and the pager opens on index
        // 6 rather than 0.
        viewPager.setOffscreenPageLimit(6);
        pagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager(), categoryUrl);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(6);

        tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_layout);
        tabLayout.setCustomTabView(R.layout.item_view_category_sort_tab_layout, R.id.text);
        tabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.bg_color_ffffff));
        tabLayout.setDistributeEvenly(false);
        // The tab strip is bound to the pager before the page-change listener is added through it.
        tabLayout.setViewPager(viewPager);
        tabLayout.addOnPageChangeListener(pageChangeListener);
    }

    private ViewPager.e pageChangeListener = new RecentUpdatePageChangeListener(this);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Passing null removes every pending callback and message, so nothing posted to the
            // handler runs after destroy.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
