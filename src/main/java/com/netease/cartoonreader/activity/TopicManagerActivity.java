/*
 * Hosts two pages in a pager, a topic list at index 0 and a favourites list at index 1, under a
 * custom tab indicator, and moves the current page into and out of a delete/edit mode. The title
 * buttons call showEditMode, which releases both pages' players, locks paging, shows the edit bar
 * and puts the current fragment into delete mode; the finish text or back press calls exitEditMode
 * to undo this. Tab checks drive the pager, and pager scroll events drive the indicator back.
 * Events received on the main thread update the selected-count title, the delete button state and
 * the top-bar buttons, so the activity stays registered on the event bus from onCreate to
 * onDestroy.
 */
package com.netease.cartoonreader.activity;

import app.core.Analytics;
import app.core.BaseActivity2;
import app.core.BaseFragment;
import app.core.CacheFiles;
import app.core.EventBus;
import app.core.FadeInAnimator;
import app.core.FavorFragment;
import app.core.VideoPlayerListenerImpl;
import app.core.Marker3;
import app.core.NonNull;
import app.core.Nullable;
import app.core.SkinManager;
import app.core.StringDecoder;
import app.core.TopicListFragment;
import app.core.TopicPagerAdapter;
import app.core.AnimatorBuilder;
import app.core.VideoPlayerListener;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.valtazo.util.SuccessMessageEvent;
import com.valtazo.util.TopicItemCheckEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.view.HomeViewPager;
import com.netease.cartoonreader.widget.CustomIndicator;
import com.wm.netease.skin.view.SkinImageView;

/**
 * 我的话题管理页面
 */

public class TopicManagerActivity extends BaseActivity2 {

    /**
     * Opens the screen with a plain intent that carries no extras.
     */
    public static void start(@Nullable Context context) {
        Intent intent = new Intent(context, TopicManagerActivity.class);
        context.startActivity(intent);
    }

    /**
     * Handed to the pager adapter in initViews; the activity itself never reads it.
     */
    private final VideoPlayerListener<Marker3> fragmentList = new VideoPlayerListenerImpl();
    private TopicPagerAdapter pagerAdapter;

    /**
     * Overlay bar that is visible only during edit mode; it holds the count title and the finish
     * text.
     */
    private View editBar;
    private TextView titleText;
    /**
     * Set to the finish label when edit mode starts, and clicking it calls exitEditMode.
     */
    private TextView selectAllText;

    // Top bar
    private SkinImageView leftButton;
    /**
     * Used on page 0, while managerButton is used on page 1; each of updateDeleteButton and
     * updateManagerButton hides the other page's button, so at most one is visible after a page
     * change.
     */
    private SkinImageView deleteButton;
    private SkinImageView managerButton;

    private CustomIndicator tabIndicator;
    private HomeViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any view exists so that item check events reach onEventMainThread; the
        // matching unregister is in onDestroy.
        EventBus.register(this);
        CacheFiles.init(this);
        setContentView(R.layout.b7);
        // Needs the layout set on the line above, because every lookup here goes through
        // findViewById.
        initViews();
    }

    private void initViews() {
        leftButton = ((SkinImageView) findViewById(R.id.title_left));
        deleteButton = ((SkinImageView) findViewById(R.id.title_delete));
        managerButton = ((SkinImageView) findViewById(R.id.title_manager));
        leftButton.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);
        managerButton.setOnClickListener(clickListener);

        editBar = findViewById(R.id.edit_bar);
        titleText = ((TextView) findViewById(R.id.manager_title));
        selectAllText = ((TextView) findViewById(R.id.select_all));
        selectAllText.setOnClickListener(clickListener);
        editBar.setOnClickListener(clickListener);

        tabIndicator = ((CustomIndicator) findViewById(R.id.tabs));
        tabIndicator.setIndicatorColor(SkinManager.getInstance(this).getColor(R.color.skin_navi_linecolor));
        tabIndicator.setIndicatorStyle(true, getResources().getDimensionPixelOffset(R.dimen.ik));
        tabIndicator.setOnCheckedChangeListener(tabCheckListener);

        viewPager = ((HomeViewPager) findViewById(R.id.viewpager));
        // The adapter's getFragment is what every later per-page cast relies on: position 0 is
        // cast to TopicListFragment and position 1 to FavorFragment.
        pagerAdapter = new TopicPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageListener);
    }

    private void showEditMode() {
        // Players on both pages are released before editing begins, not only the one on the
        // visible page.
        resetFragments();
        // Paging is locked so the user cannot swipe away from a page that is in delete mode;
        // exitEditMode and event type 2 unlock it.
        viewPager.setAllowedScrolling(false);
        editBar.setVisibility(View.VISIBLE);
        selectAllText.setText(R.string.common_op_finish);

        // Only the current page enters delete mode; an index other than 0 or 1 changes the bar but
        // no fragment.
        final int index = viewPager.getCurrentItem();
        updateTitle(index);

        // Runs after the bar has been made visible, so the fade starts on the bar's next draw.
        animateEditBar();

        switch (index) {
            case 0: {
                final TopicListFragment fragment = ((TopicListFragment) pagerAdapter.getFragment(0));
                fragment.enterDeleteMode();
                break;
            }
            case 1: {
                final FavorFragment fragment = ((FavorFragment) pagerAdapter.getFragment(1));
                fragment.enterDeleteMode();
                break;
            }
        }
    }

    /**
     * 共用的title动画
     */
    private void animateEditBar() {
        // The listener removes itself on its first pass, so the 300 ms fades run once each time
        // edit mode opens; returning true lets that frame draw.
        editBar.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                final View childText = editBar.findViewById(R.id.manager_title);
                final View all = editBar.findViewById(R.id.select_all);

                new AnimatorBuilder(new FadeInAnimator()).setDuration(300L).animate(childText);
                new AnimatorBuilder(new FadeInAnimator()).setDuration(300L).animate(all);
                editBar.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    /**
     * Sets the default title for the page; any other index leaves the text unchanged. Also used to
     * restore the title when the selection count drops back to zero.
     */
    private void updateTitle(int pageIndex) {
        switch (pageIndex) {
            case 0: {
                titleText.setText(R.string.topic_del_publish);
                break;
            }
            case 1: {
                titleText.setText(R.string.topic_manager_favor);
                break;
            }
        }
    }

    /**
     * 退出编辑模式
     */
    private void exitEditMode() {
        // Reverses showEditMode but releases no players; disabling the delete button means the
        // next entry into edit mode starts with it off.
        viewPager.setAllowedScrolling(true);
        editBar.setVisibility(View.GONE);

        final int pageIndex = viewPager.getCurrentItem();
        updateTitle(pageIndex);

        switch (pageIndex) {
            case 0: {
                final TopicListFragment fragment = ((TopicListFragment) pagerAdapter.getFragment(0));
                fragment.exitDeleteMode();
                fragment.disableDeleteButton();
                break;
            }
            case 1: {
                final FavorFragment fragment = ((FavorFragment) pagerAdapter.getFragment(1));
                fragment.exitDeleteMode();
                fragment.disableDeleteButton();
                break;
            }
        }
    }

    @Nullable private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_left: {
                    // The left button closes the screen outright, even during edit mode; only the
                    // back key checks for edit mode first.
                    Analytics.resetAll("");
                    finish();
                    break;
                }
                // Delete (page 0) and manager (page 1) open the same edit mode; which of the two
                // is visible depends on the current page.
                case R.id.title_delete: {
                    showEditMode();
                    Analytics.resetAll(StringDecoder.decode(new byte[]{}));
                    break;
                }
                case R.id.title_manager: {
                    showEditMode();
                    Analytics.resetAll("");
                    break;
                }
                // The edit bar's own id matches no case, so clicks on the bar are consumed without
                // any action.
                case R.id.select_all: {
                    exitEditMode();
                    break;
                }
            }
        }
    };

    /**
     * tab选中
     */
    @Nullable private CustomIndicator.OnCheckedChangeListener tabCheckListener = new CustomIndicator.OnCheckedChangeListener() {

        @Override
        public void onIndexChecked(int index) {
            // Moving the pager leads to onPageSelected, which sets the indicator's selected index
            // in turn.
            viewPager.setCurrentItem(index);
        }
    };

    @NonNull private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
            // Once scrolling settles, the indicator is reset from its fractional drag position.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                tabIndicator.resetIndicator();
            }
        }

        @Override
        public void onPageScrolled(int pos, float offset, int offsetPx) {
            // The indicator follows the drag; for example, pos 0 with offset 0.5 puts it halfway
            // between tab 0 and tab 1.
            tabIndicator.setScrollPosition(pos, offset);
        }

        @Override
        public void onPageSelected(int pos) {
            // Players are released on every page change, whether or not edit mode was active.
            resetFragments();

            tabIndicator.setSelectedIndex(pos);
            switch (pos) {
                case 0: {
                    // Page 0 shows the delete button only if its fragment exists and has topics;
                    // page 1 does the same for the manager button and favourite items.
                    updateDeleteButton();
                    Analytics.resetAll("");
                    break;
                }
                case 1: {
                    updateManagerButton();
                    Analytics.resetAll("");
                    break;
                }
            }

            // The newly shown page loads lazily; the null check covers a fragment the adapter has
            // not yet created.
            if (pagerAdapter != null) {
                final BaseFragment fragment = pagerAdapter.getFragment(pos);
                if (null != fragment) {
                    fragment.loadIfNeeded();
                }
            }
        }
    };

    private void updateDeleteButton() {
        managerButton.setVisibility(View.GONE);
        final TopicListFragment fragment = ((TopicListFragment) pagerAdapter.getFragment(0));
        if (null == fragment || !fragment.hasTopics()) {
            deleteButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
        }
    }

    private void updateManagerButton() {
        deleteButton.setVisibility(View.GONE);
        final FavorFragment fragment = ((FavorFragment) pagerAdapter.getFragment(1));
        if (null == fragment || !fragment.hasItems()) {
            managerButton.setVisibility(View.GONE);
        } else {
            managerButton.setVisibility(View.VISIBLE);
        }
    }

    public void onEventMainThread(@Nullable TopicItemCheckEvent event) {
        final int currentIndex = viewPager.getCurrentItem();
        switch (event.type) {
            // Type 1 means the selection changed on the current page. A nonzero count shows it
            // through the title_sort format (3 selected gives the format filled with 3) and
            // enables delete, while zero restores the page title and disables delete.
            case 1: {
                switch (currentIndex) {
                    case 0: {
                        final TopicListFragment fragment = ((TopicListFragment) pagerAdapter.getFragment(0));
                        final int selectedCount = fragment.getSelectedCount();
                        if (0 == selectedCount) {
                            updateTitle(currentIndex);
                            fragment.disableDeleteButton();
                        } else {
                            titleText.setText(String.format(getString(R.string.title_sort), selectedCount));
                            fragment.enableDeleteButton();
                        }
                        break;
                    }
                    case 1: {
                        final FavorFragment fragment = ((FavorFragment) pagerAdapter.getFragment(1));
                        final int selectedCount = fragment.getSelectedCount();
                        if (0 == selectedCount) {
                            updateTitle(currentIndex);
                            fragment.disableDeleteButton();
                        } else {
                            titleText.setText(String.format(getString(R.string.title_sort), selectedCount));
                            fragment.enableDeleteButton();
                        }
                        break;
                    }
                }
                break;
            }
            // Type 2 with its flag set hides the bar and unlocks paging directly, without calling
            // exitEditMode, so the fragments are not told to leave delete mode.
            case 2: {
                if (event.flag) {
                    viewPager.setAllowedScrolling(true);
                    editBar.setVisibility(View.GONE);
                }
                break;
            }
            case 3: {
                View target = null;
                // Type 3 pages are numbered from 1, so page 1 maps to pager index 0 and page 2 to
                // index 1; the button changes only when that page is current, and a set flag hides
                // it.
                if (event.page == 1 && viewPager.getCurrentItem() == 0) {
                    target = deleteButton;
                } else if (event.page == 2 && viewPager.getCurrentItem() == 1) {
                    target = managerButton;
                }
                if (null != target) {
                    if (event.flag) {
                        target.setVisibility(View.GONE);
                    } else {
                        target.setVisibility(View.VISIBLE);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves edit mode if the current page's fragment is editing, and only closes
        // the screen otherwise.
        boolean managing = false;
        if (null != pagerAdapter) {
            final int index = viewPager.getCurrentItem();
            switch (index) {
                case 0: {
                    final TopicListFragment fragment = ((TopicListFragment) pagerAdapter.getFragment(index));
                    managing = null != fragment && fragment.isEditMode();
                    break;
                }
                case 1: {
                    final FavorFragment fragment = ((FavorFragment) pagerAdapter.getFragment(index));
                    managing = null != fragment && fragment.isEditMode();
                    break;
                }
            }
        }

        if (managing) {
            exitEditMode();
        } else {
            Analytics.resetAll("");
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
        // Releases both pages' players; resetFragments gets them through the adapter's
        // instantiateItem rather than getFragment.
        resetFragments();
    }

    public void onEventMainThread(SuccessMessageEvent s){

    }

    /**
     * 释放两个页面的播放器
     */
    private void resetFragments(){
        ((TopicListFragment) pagerAdapter.instantiateItem(viewPager,0)).releasePlayer();
        ((FavorFragment) pagerAdapter.instantiateItem(viewPager,1)).releasePlayer();
    }
}
