/*
 * Shows the same category pager as the plain detail screen, plus a VIP promotion area that reacts
 * to app bar scrolling and profile changes. onCreate registers with the event bus, checks the
 * CategoryInfo extra and calls initViews, which builds the pager and tabs and looks up the VIP
 * views. onStart attaches the activity as the AppBarLayout offset listener, and onOffsetChanged
 * moves the floating VIP container with the bar. A ProfileChangeEvent collapses the open-VIP area,
 * and onDestroy undoes both the bus registration and the offset listener.
 */
package com.netease.cartoonreader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.framework.BaseActivity;
import com.netease.cartoonreader.util.AppUtils;
import com.netease.cartoonreader.transaction.data.CategoryInfo;
import com.netease.cartoonreader.view.HomeViewPager;
import com.netease.cartoonreader.view.adapter.CategoryPagerAdapter2;
import com.netease.cartoonreader.view.slide.SlidingTabLayout;
import com.app.event.EventBusHelper;
import com.app.event.ProfileChangeEvent;

public class CategoryVipDetailActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener,
        CategoryPageChangeListener.TitleSource {
    private CategoryInfo categoryInfo;
    private String categoryUrl;
    private ImageView backButton;
    private TextView titleView;
    private HomeViewPager viewPager;
    CategoryPagerAdapter2 pagerAdapter;
    private SlidingTabLayout tabLayout;
    Handler handler;
    private AppBarLayout appBarLayout;
    private CoordinatorLayout coordinatorLayout;
    private RelativeLayout openVipContainer;
    private LinearLayout openVipLayout;
    private TextView openVipButton;
    private RelativeLayout floatVipContainer;

    public static void start(Context context, CategoryInfo info) {
        Intent intent = new Intent(context, CategoryVipDetailActivity.class);
        intent.putExtra("extra_category_info", info);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before the extra check. Even an early finish still reaches
        // onDestroy, which unregisters, so the two calls stay paired.
        EventBusHelper.register(this);
        AppUtils.setupActivity(this);
        categoryInfo = (CategoryInfo) getExtra("extra_category_info");
        // A missing category or empty url closes the screen before any view is inflated, leaving
        // every view field null.
        if (categoryInfo == null || TextUtils.isEmpty(categoryInfo.url)) {
            finish();
            return;
        }
        this.categoryUrl = categoryInfo.url;
        handler = new Handler();
        setContentView(R.layout.activity_vip_category_layout);
        initViews();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.title_left);
        backButton.setOnClickListener(new CategoryBackClickListener(this));
        titleView = (TextView) findViewById(R.id.title_middle);
        titleView.setText(categoryInfo.text);
        viewPager = (HomeViewPager) findViewById(R.id.viewpager);
        viewPager.setOffscreenPageLimit(3);
        int pagerCnt = 4;
        // Shows 4 tabs normally and 3 when the category name equals the home_category_order_end
        // string.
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
        tabLayout.setOnPageChangeListener(pageChangeListener);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        openVipContainer = (RelativeLayout) findViewById(R.id.open_vip_container);
        openVipLayout = (LinearLayout) findViewById(R.id.open_vip_layout);
        openVipButton = (TextView) findViewById(R.id.open_vip);
        openVipButton.setOnClickListener(new OpenVipClickListener(this));
        floatVipContainer = (RelativeLayout) findViewById(R.id.float_vip_container);
    }

    /**
     * Pulls the open-VIP container up by the measured height of openVipLayout, less the padding
     * dimension, and hides the floating container. Example: a 120px layout and a 20px dimension
     * give a top padding of -100px.
     */
    public void onEventMainThread(ProfileChangeEvent event) {
        // This is null when onCreate finished early. openVipLayout and floatVipContainer are set
        // in the same initViews call, so checking this one covers all three.
        if (openVipContainer != null) {
            int height = openVipLayout.getMeasuredHeight();
            openVipContainer.setPadding(openVipContainer.getPaddingLeft(),
                    -height
                            + getResources().getDimensionPixelSize(R.dimen.category_vip_float_vip_container_padding_top),
                    openVipContainer.getPaddingRight(), openVipContainer.getPaddingBottom());
            // Asks for a new layout pass so the changed top padding takes effect.
            openVipContainer.requestLayout();
            floatVipContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Built at construction, before onCreate, so initViews can hand it to the tabs.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new CategoryPageChangeListener(this);

    @Override
    public String getCategoryTitle() {
        return categoryInfo != null ? categoryInfo.text : "";
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers onOffsetChanged, which onDestroy removes again.
        appBarLayout.addOnOffsetChangedListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // Null when onCreate finished early, since initViews never ran.
        if (appBarLayout != null) {
            appBarLayout.removeOnOffsetChangedListener(this);
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // The offset is 0 when the bar is fully expanded and grows more negative as it collapses,
        // so the floating container moves up with it. An offset of -50 shifts it 50px up.
        floatVipContainer.setTranslationY(offset);
    }
}
