/*
 * Shows ranking lists as up to eight tabbed pages. onCreate registers the activity for event
 * delivery, and initViews sends one request through ScoreManager and keeps its id in requestId.
 * The two onEventMainThread handlers accept only events with code 262 whose requestId matches, so
 * replies to older requests are ignored. A success reply builds the tabs, the pager adapter and
 * the tab grid in showTabs, and opens on the category whose uuid was passed at launch. An error
 * reply switches the loading container to an error state, whose retry callbacks resend the
 * request. Selecting a page refreshes its fragment and loads it after a short delay on the shared
 * handler, which onDestroy clears.
 */
package com.netease.cartoonreader.activity;

import app.core.BaseActivity2;
import app.core.BaseLoadActivity;
import app.core.ByteStringDecoder;
import app.core.CommonUtils;
import app.core.CompatStubs;
import app.core.NonNull;
import app.core.Nullable;
import app.core.ObjectRegistry;
import app.core.RankListFragment;
import app.core.RankPagerAdapter;
import app.core.ScoreManager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.valtazo.util.ErrorMessageEvent;
import com.valtazo.util.SuccessMessageEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.transaction.data.CategoryInfo;
import com.netease.cartoonreader.view.HomeViewPager;
import com.netease.cartoonreader.view.LoadingStateContainer;
import com.netease.cartoonreader.view.slide.TabSlideViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜
 */
public class RankActivity extends BaseActivity2 {

    /**
     * Both retry paths show the spinner and resend the same request, overwriting requestId so only
     * the reply to the newest request is handled; tapping the no-content view does nothing.
     */
    @NonNull
    private LoadingStateContainer.StateListener loadingListener = new LoadingStateContainer.StateListener() {
        @Override
        public void onLoadErrorRetry() {
            loadingContainer.showLoading();
            requestId = ScoreManager.getInstance().sendStringN(ByteStringDecoder.decode(new byte[]{}));
        }

        @Override
        public void onNoNetworkRetry() {
            loadingContainer.showLoading();
            requestId = ScoreManager.getInstance().sendStringN(ByteStringDecoder.decode(new byte[]{}));
        }

        @Override
        public void onNoContentClick() {

        }
    };

    /**
     * Tab strip laid out as a grid of titles, bound to viewPager at the end of showTabs.
     */
    private TabSlideViewPager tabSlideViewPager;

    /**
     * Categories currently shown, at most eight, in page order; the page listener and isCurrentTab
     * index it by pager position.
     */
    private List<CategoryInfo> tabs;

    private RankPagerAdapter pagerAdapter;

    //头部
    private ImageView leftButton; // 左按钮
    private TextView titleText;
    private LoadingStateContainer loadingContainer;

    /**
     * Starts the screen with no uuid extra, so currentUuid is null and findCurrentTabIndex picks
     * the tab to open on.
     */
    public static void launch(@NonNull Context context) {
        context.startActivity(new Intent(context, RankActivity.class));
    }

    /**
     * Puts uuid in the intent as the extra onCreate reads into currentUuid, so showTabs opens on
     * the category with that uuid.
     */
    public static void launch(@NonNull Context context, String uuid) {
        Intent intent = new Intent(context, RankActivity.class);
        intent.putExtra(ByteStringDecoder.decode(new byte[]{}), uuid);
        context.startActivity(intent);
    }

    /**
     * Builds the same intent as launch without starting it, for callers that start the activity
     * themselves.
     */
    @NonNull
    public static Intent createIntent(Context context) {
        return new Intent(context, RankActivity.class);
    }

    @NonNull
    public static Intent createIntent(Context context, String uuid) {
        Intent intent = new Intent(context, RankActivity.class);
        intent.putExtra(ByteStringDecoder.decode(new byte[]{}), uuid);
        return intent;
    }

    /**
     * Uuid of the category to open on; read once in onCreate and compared against each tab's uuid
     * in findCurrentTabIndex.
     */
    private String currentUuid;

    /**
     * The ObjectRegistry registration here is undone in onDestroy; the handler is created before
     * the layout so it exists by the time onPageSelected posts to it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.init(this);
        ObjectRegistry.register(this);
        currentUuid = getStringArg(ByteStringDecoder.decode(new byte[]{}));
        handler = new Handler();
        this.setContentView(R.layout.ay);
        initViews();
    }

    /**
     * Stays -1 until the first request is sent; every send overwrites it, and both event handlers
     * compare against it.
     */
    private int requestId = -1;

    @Nullable
    private Handler handler;

    /**
     * Removing all callbacks drops any delayed loadIfNeeded posted by onPageSelected, so no page
     * load runs after the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ObjectRegistry.unregister(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    private void initViews() {
        tabs = new ArrayList<>();
        // /////////////////////// 头部 ////////////////////////
        leftButton = (ImageView) findViewById(R.id.title_left);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CompatStubs.resetAll("");
                finish();
            }
        });

        titleText = (TextView) findViewById(R.id.title_middle);
        titleText.setText("");

        // /////////////////////// 内容，加载中 //////////////////////
        loadingContainer = (LoadingStateContainer) findViewById(R.id.loading_state_layout);
        loadingContainer.setDefaultListener(loadingListener);

        // 分类
        viewPager = (HomeViewPager) findViewById(R.id.viewpager);
        // A limit of 8 matches the tab cap in showTabs, so once created, every rank page stays
        // alive instead of being torn down when off screen.
        viewPager.setOffscreenPageLimit(8);
        tabSlideViewPager = (TabSlideViewPager) findViewById(R.id.tab_slide);

        // 请求数据
        requestId = ScoreManager.getInstance()
                .sendStringN(ByteStringDecoder.decode(new byte[]{}));
    }

    private HomeViewPager viewPager;

    /**
     * A null payload returns early and leaves the loading view showing; an empty list hides the
     * loading view but builds no tabs.
     */
    public void onEventMainThread(@NonNull SuccessMessageEvent event) {
        if (event.code == 262) {
            if (event.requestId == requestId) {
                if (event.data == null) {
                    return;
                }
                // 排行榜列表
                loadingContainer.hide();
                List<CategoryInfo> infos = (List<CategoryInfo>) event.data;
                if (infos.size() > 0) {
                    for (CategoryInfo info : infos) {
                        // Every category gets ctype 9999 before the pages are built from it.
                        info.ctype = 9999;
                    }
                    showTabs(infos);
                }
            }
        }
    }

    /**
     * Keeps only the first eight categories, e.g. twelve received give eight tabs. tabs is cleared
     * and refilled rather than replaced, so the adapter, the page listener and isCurrentTab all
     * read the same list object.
     */
    private void showTabs(List<CategoryInfo> infos) {
        List<CategoryInfo> actInfos = infos;
        if (infos.size() > 8) {
            actInfos = infos.subList(0, 8);
        }
        tabs.clear();
        for (CategoryInfo info : actInfos) {
            tabs.add(info);
        }
        viewPager.addOnPageChangeListener(pageChangeListener);
        pagerAdapter = new RankPagerAdapter(getSupportFragmentManager(), tabs);
        viewPager.setAdapter(pagerAdapter);
        int currentIndex = findCurrentTabIndex();
        viewPager.setCurrentItem(currentIndex);
        List<String> titles = new ArrayList<>();
        for (CategoryInfo info : tabs) {
            titles.add(info.text);
        }
        // 动态指定
        if (titles.size() <= 4) {
            tabSlideViewPager.setColumns(titles.size());
            tabSlideViewPager.setRows(1);
        } else if (titles.size() == 5) {
            tabSlideViewPager.setColumns(3);
            tabSlideViewPager.setRows(2);
        } else {
            tabSlideViewPager.setColumns(4);
            tabSlideViewPager.setRows(2);
        }
        tabSlideViewPager.setupPager(viewPager, titles);
    }

    /**
     * 寻找当前选中的分类index
     */
    private int findCurrentTabIndex() {
        int result = 0;
        for (int i = 0; i < tabs.size(); i++) {
            if (TextUtils.equals(tabs.get(i).uuid, currentUuid)) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * -61408 shows the no-network state, while -61410 and every other code show the generic load
     * error; both states retry through loadingListener.
     */
    public void onEventMainThread(@NonNull ErrorMessageEvent event) {
        if (event.code == 262) {
            if (requestId == event.requestId) {
                // 排行榜列表
                switch (event.errorCode) {
                    case -61410:
                        loadingContainer.showLoadError();
                        break;
                    case -61408:
                        loadingContainer.showNoNetwork();
                        break;
                    default:
                        loadingContainer.showLoadError();
                        break;
                }
            }
        }
    }

    /**
     * Attached to the pager in showTabs; reacts only to page selection, the scroll callbacks are
     * empty.
     */
    @Nullable
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // pagerAdapter is null until the first successful reply has built the tabs.
            if (pagerAdapter != null) {
                // The page is used as a BaseLoadActivity for the detach check and the load, and as
                // a RankListFragment for refreshExposure, so each page the adapter returns must be
                // both.
                final BaseLoadActivity fragment = (BaseLoadActivity) pagerAdapter.getPageView(position);
                if (fragment != null) {
                    ((RankListFragment) fragment).refreshExposure();
                    // The selected tab's type and text are passed to CompatStubs.resetAll, with
                    // position indexing tabs in the same order as the adapter pages.
                    int rankType = tabs.get(position).type;
                    CompatStubs.resetAll("", String.valueOf(rankType), tabs.get(position).text);
                    // The load waits 200 ms and is skipped if the fragment has been detached by
                    // then; onDestroy drops any run still pending.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!fragment.isDetached()) {
                                fragment.loadIfNeeded();
                            }
                        }
                    }, 200);
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Compares the category at the pager's current position with info using CategoryInfo.equals;
     * it reads tabs by position, so it needs showTabs to have run with at least one tab.
     */
    public boolean isCurrentTab(CategoryInfo info) {
        CategoryInfo currentInfo = tabs.get(viewPager.getCurrentItem());
        return currentInfo != null && currentInfo.equals(info);
    }
}
