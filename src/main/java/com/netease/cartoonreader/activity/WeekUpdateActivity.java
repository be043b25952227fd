/*
 * Shows recent updates as swipeable pages from RecentUpdateAdapter in a HomeViewPager, linked to a
 * SlidingTabLayout that spreads the tabs evenly. The pager opens on page index 6. When a page is
 * selected through the tabs' listener, that page is reloaded at once and asked to load if needed
 * 200 ms later. The delayed call goes through a Handler created in onCreate, and onDestroy cancels
 * its pending callbacks and clears it.
 */
package com.netease.cartoonreader.activity;

import app.core.BaseActivity2;
import app.core.BaseLoadActivity;
import app.core.ByteStringDecoder;
import app.core.CommonUtils;
import app.core.CompatStubs;
import app.core.Nullable2;
import app.core.NotNull;
import app.core.RecentUpdateAdapter;
import app.core.ReloadablePage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.view.HomeViewPager;
import com.netease.cartoonreader.view.slide.SlidingTabLayout;

public class WeekUpdateActivity extends BaseActivity2 {

    /**
     * Created in onCreate and cleared in onDestroy. The page listener posts its delayed load
     * through it.
     */
    @Nullable2
    private Handler handler;
    @NotNull
    private String pageTitle = ByteStringDecoder.decode(new byte[]{});
    private HomeViewPager viewPager;
    private RecentUpdateAdapter pagerAdapter;
    private TextView titleView;
    private ImageView backButton;
    private SlidingTabLayout tabLayout;

    public static void start(@NotNull Context context) {
        Intent intent = new Intent(context, WeekUpdateActivity.class);
        context.startActivity(intent);
    }

    @NotNull
    public static Intent createIntent(Context context) {
        return new Intent(context, WeekUpdateActivity.class);
    }

    @Nullable2
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int i, float f, int i2) {
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }

        @Override
        public void onPageSelected(int i) {
            if (WeekUpdateActivity.this.pagerAdapter == null) {
                return;
            }
            // The page view must be both a BaseLoadActivity and a ReloadablePage; any other type
            // fails on the cast.
            final BaseLoadActivity fragment = (BaseLoadActivity) WeekUpdateActivity.this.pagerAdapter.getPageView(i);
            if (fragment != null) {
                ((ReloadablePage) fragment).reload();
                // The page can be detached during the 200 ms delay, so loadIfNeeded runs only
                // while it is still attached.
                WeekUpdateActivity.this.handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (!fragment.isDetached()) {
                            fragment.loadIfNeeded();
                        }
                    }
                }, 200L);
            }
        }
    };

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        CommonUtils.init(this);
        this.handler = new Handler();
        setContentView(R.layout.bb);
        initViews();
    }

    private void initViews() {
        this.backButton = (ImageView) findViewById(R.id.title_left);
        this.backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                CompatStubs.resetAll("");
                WeekUpdateActivity.this.finish();
            }
        });
        this.titleView = (TextView) findViewById(R.id.title_middle);
        this.titleView.setText("");
        this.viewPager = (HomeViewPager) findViewById(R.id.viewpager);
        // Up to six pages on each side of the current one are kept alive, so starting from page 6,
        // pages 0 to 12 stay loaded.
        this.viewPager.setOffscreenPageLimit(6);
        this.pagerAdapter = new RecentUpdateAdapter(getSupportFragmentManager(), this.pageTitle);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setCurrentItem(6);
        this.tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_layout);
        this.tabLayout.setTabResources(R.layout.i8, R.id.text);
        this.tabLayout.setDistributeEvenly(true);
        this.tabLayout.setViewPager(this.viewPager);
        this.tabLayout.setOnPageChangeListener(this.pageChangeListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing every pending callback keeps a delayed loadIfNeeded from running after the
        // screen is gone.
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
    }
}
