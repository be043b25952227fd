/*
 * Two-tab discussion screen whose ViewPager and custom indicator stay in step: page scrolls move
 * the indicator, and indicator taps change the page. The pager adapter is attached at once after a
 * state restore, and otherwise only when canLoad runs. Selecting a page turns on auto-load for
 * that child and loads it, refreshes the first tab, calls onPageShown on the other tab, and
 * records page timing. startTiming, reportTiming and trackPage share pageStartTime to measure how
 * long a page stayed selected. The fragment registers with ObjectRegistry in onCreate and
 * unregisters in onDestroy, and onEventMainThread recolors the indicator on skin changes.
 */
package app.core;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.valtazo.util.SkinChangeEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.NewComicLoginActivity;
import com.netease.cartoonreader.activity.TopicPublishActivity;
import com.netease.cartoonreader.view.MainViewPager;
import com.netease.cartoonreader.widget.CustomIndicator;

/**
 *
 * 讨论Fragment
 */

public class TopicFragment extends BaseLoadActivity implements CustomIndicator.OnCheckedChangeListener {
    private View rootView;
    private MainViewPager viewPager;
    private RelativeLayout guideLayout;
    private CustomIndicator indicator;

    private TextView topicEditButton;

    private TopicPagerAdapter pagerAdapter;
    /**
     * Start time in milliseconds of the current page's timing. 0 means no timing is running, and
     * then reporting is skipped.
     */
    long pageStartTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so this instance does not stay registered after it
        // is destroyed.
        ObjectRegistry.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObjectRegistry.unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable2 ViewGroup container, @Nullable2 Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ey, container, false);
        initViews(rootView);
        // After a restore, the adapter is attached straight away. On a fresh start, attaching it
        // is left to canLoad.
        if (savedInstanceState != null) {
            setupAdapter();
        } else {
            loadIfNeeded();
        }
        return rootView;
    }

    private void initViews(View rootView) {
        viewPager = (MainViewPager) rootView.findViewById(R.id.viewpager);
        // The listener field is initialized when the object is constructed, before onCreateView,
        // so it is non-null here.
        viewPager.setOnPageChangeListener(pageChangeListener);
        guideLayout = (RelativeLayout) rootView.findViewById(R.id.guide_layout);
        guideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideLayout.setVisibility(View.GONE);
            }
        });

        indicator = (CustomIndicator) rootView.findViewById(R.id.indicator);
        indicator.setIndicatorColor(SkinManager.of(getActivity()).getColor(R.color.skin_navi_linecolor));
        indicator.setIndicatorStyle(true, getResources().getDimensionPixelOffset(R.dimen.ik));
        indicator.setOnCheckedChangeListener(this);

        topicEditButton = (TextView) rootView.findViewById(R.id.topic_edit);
        topicEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a login, the login screen opens. Otherwise the publish screen opens for
                // a result, which comes back through onActivityResult.
                if (!CommonUtils.isLoggedIn()) {
                    //没有登录
                    NewComicLoginActivity.startLogin(TopicFragment.this);
                } else {
                    TopicPublishActivity.startForResult(TopicFragment.this);
                }
                CompatStubs.resetAll("");
            }
        });
    }

    @Nullable2
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The indicator follows the swipe, including the fraction between pages.
            if (indicator != null) {
                indicator.setScrollPosition(position, positionOffset);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (indicator != null) {
                indicator.setSelectedIndex(position);
            }

            // fragment stays null when there is no adapter. The switch below uses pagerAdapter
            // directly, so it needs the adapter to have been set up.
            BaseActivity fragment = null;
            if (pagerAdapter != null) {
                fragment = pagerAdapter.getItem(position);
                if (fragment != null && fragment instanceof BaseLoadActivity) {
                    BaseLoadActivity activity = (BaseLoadActivity) fragment;
                    ((BaseLoadActivity) fragment).setAutoLoad(true);
                    // setAutoLoad(true) is set first so that this loadIfNeeded call sees it.
                    activity.loadIfNeeded();
                }
            }

            // Selecting tab 0 refreshes it and calls onPageShown on tab 1. Selecting tab 1 calls
            // onPageShown on tab 0. Both casts require every page to be a PageFragment.
            switch (position) {
                case 0:
                    topicEditButton.setVisibility(View.VISIBLE);
                    CompatStubs.resetAll(ByteStringDecoder.decode(new byte[]{}));
                    if (fragment != null && fragment instanceof PageFragment) {
                        PageFragment topicFragment = (PageFragment) fragment;
                        topicFragment.refresh();
                    }
                    ((PageFragment) pagerAdapter.instantiateItem(viewPager, 1)).onPageShown();
                    break;
                case 1:
                    topicEditButton.setVisibility(View.VISIBLE);
                    CompatStubs.resetAll(ByteStringDecoder.decode(new byte[]{}));
                    ((PageFragment) pagerAdapter.instantiateItem(viewPager, 0)).onPageShown();
                    break;
            }
            // Records the time spent before this change and restarts the clock for the new page.
            trackPage(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // The indicator is reset only once scrolling settles.
            if (state == ViewPager.SCROLL_STATE_IDLE && indicator != null) {
                indicator.resetIndicator();
            }
        }
    };

    @Override
    protected boolean canLoad() {
        // Attaching the adapter is the whole load step, and the method always returns true.
        setupAdapter();
        return true;
    }

    private void setupAdapter() {
        // Each call creates a new adapter. The child fragment manager ties the page fragments to
        // this fragment's lifecycle.
        pagerAdapter = new TopicPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    private void hideGuide() {
        if (guideLayout != null && guideLayout.getVisibility() == View.VISIBLE) {
            guideLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 更改主题时候的处理
     */
    public void onEventMainThread(SkinChangeEvent skinChangeEvent) {
        //换肤
        if (null != indicator) {
            indicator.setIndicatorColor(SkinManager.of(getActivity()).getColor(R.color.skin_navi_linecolor));
            indicator.resetIndicator();
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the screen becomes hidden, the guide is closed and the current page gets
        // onPageShown.
        if (!isVisibleToUser) {
            hideGuide();
            refreshCurrentPage();
        }
    }

    public void showGuide() {
        if (null != guideLayout) {
            guideLayout.setVisibility(View.VISIBLE);
        }
    }

    private void refreshCurrentPage() {
        if (pagerAdapter != null) {
            // The getItem result is cast without a check, so every page must be a PageFragment.
            // viewPager is non-null here because setupAdapter has already used it.
            PageFragment fragment = (PageFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
            fragment.onPageShown();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled. super still receives every result.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 24:
                    // For this request code the push tip appears at most once: only while push is
                    // off and the stored flag is set, and the flag is cleared right after the
                    // dialog shows.
                    if (!CommonUtils.isPushEnabled(getActivity()) && CacheStore.shouldShowPublishPushTip()) {
                        showPushDialog();
                        CacheStore.setShowPublishPushTip(false);
                    }
                    break;
                case 15:
                    // For this request code the publish screen is opened with a plain intent, not
                    // for a result.
                    startActivity(new Intent(getActivity(), TopicPublishActivity.class));
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showPushDialog() {
        // The first listener opens push settings through the application context. The second only
        // calls CompatStubs.resetAll.
        DialogFactory.showTwoButtonContentDialog(getActivity(), "", getString(R.string.topic_publish_push_tip), getString(R.string.common_give_up), getString(R.string.common_open_push), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                CommonUtils.openPushSettings(getActivity().getApplicationContext());
                CompatStubs.resetAll("");
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                CompatStubs.resetAll("");
            }
        }).show();
    }

    @Override
    public void onIndexChecked(int index) {
        // viewPager is null until onCreateView runs, so earlier taps are ignored.
        if (viewPager != null) {
            viewPager.setCurrentItem(index, true);
        }
    }

    /**
     * 当前是第一个Tab时 触发刷新
     */
    public void onFirstPageShown() {
        // Refreshes tab 0 only while it is the tab on screen.
        if (viewPager != null && pagerAdapter != null) {
            int currentIndex = viewPager.getCurrentItem();
            if (0 == currentIndex) {
                BaseActivity fragment = pagerAdapter.getItem(0);
                if (fragment != null && fragment instanceof PageFragment) {
                    ((PageFragment) fragment).refresh();
                }
            }
        }
    }

    public void startTiming() {
        pageStartTime = System.currentTimeMillis();
    }

    public void reportTiming() {
        // Reports at most once per startTiming, because pageStartTime is cleared even when the
        // views are missing. For example, a start at 1000 ms and a report at 3500 ms give a delay
        // of 2500.
        if (pageStartTime > 0) {
            if (viewPager != null && pagerAdapter != null) {
                long delay = System.currentTimeMillis() - pageStartTime;
                int currentIndex = viewPager.getCurrentItem();

                // The event is chosen by whether tab 0 or another tab is current.
                if (0 == currentIndex) {
                    CompatStubs.resetAll(ByteStringDecoder.decode(new byte[]{}), String.valueOf(delay));
                } else {
                    CompatStubs.resetAll(ByteStringDecoder.decode(new byte[]{}), String.valueOf(delay));
                }

            }
            pageStartTime = 0;
        }
    }

    private void trackPage(int position) {
        long delay;
        // With no timing running, nothing is reported, but the clock still restarts below. For
        // example, a start at 10000 and tab 1 selected at 12000 report 2000 on the tab 1 branch
        // and set the new start to 12000.
        if (pageStartTime > 0) {
            delay = System.currentTimeMillis() - pageStartTime;
            if (position == 1) {
                CompatStubs.resetAll(ByteStringDecoder.decode(new byte[]{}), String.valueOf(delay));
            } else {
                CompatStubs.resetAll(ByteStringDecoder.decode(new byte[]{}), String.valueOf(delay));
            }
        }

        pageStartTime = System.currentTimeMillis();
    }

}
