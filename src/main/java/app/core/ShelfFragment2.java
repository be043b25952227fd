/*
 * Hosts a three-page shelf pager with a tab indicator, a manage button and an edit mode; the pages
 * are cast as ShelfFavoriteFragment at position 0, ShelfFragment at 1 and DownloadFragment at 2.
 * Page scrolls drive the indicator, and when a scroll settles the current page is loaded and the
 * manage button is shown or hidden by that page's content. Tapping manage calls startEditing,
 * which locks paging, inflates a top edit bar from a stub and attaches a bottom action bar to the
 * activity's content view; exitEditMode undoes these steps. EventBus events, received from
 * onCreate to onDestroy, update the manage button, the selection title and the bottom bar's
 * buttons. viewPager and pagerAdapter exist only between onCreateView and onDestroyView, so
 * several handlers check them first.
 */
package app.core;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.valtazo.util.AddNewDownloadEvent;
import com.valtazo.util.ComicShelfEvent;
import com.valtazo.util.EnterEditEvent;
import com.valtazo.util.ShelfDownloadItemCheckEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.ComicHomeActivity;
import com.netease.cartoonreader.view.MyComicContainer;
import com.netease.cartoonreader.view.ShelfViewPager;
import com.netease.cartoonreader.view.SignInView;
import com.netease.cartoonreader.widget.CustomIndicator;

import java.util.List;

/** 我的漫画 */
public class ShelfFragment2 extends BaseFragment implements View.OnClickListener,
                                                           ViewPager.OnPageChangeListener,
                                                           CustomIndicator.OnCheckedChangeListener {
    /**
     * The activity's android.R.id.content view, looked up lazily in startEditing; the bottom bar
     * is added to it there and removed from it in exitEditMode.
     */
    private ViewGroup contentContainer;

    /**
     * Top edit bar inflated from its ViewStub by getEditBar on first use; null until the first
     * edit session.
     */
    private ViewGroup editBar;

    /**
     * Title inside the edit bar showing a page label or the selected count; null until the edit
     * bar is inflated, which the favorites and shelf event branches check.
     */
    private TextView sortTitle;

    @Nullable
    private ShelfViewPager viewPager;

    private CustomIndicator indicator;

    /**
     * Saved in onSaveInstanceState and read back in onCreateView; the page logic itself reads
     * viewPager.getCurrentItem().
     */
    private int currentPage;

    /**
     * Last value passed to setUserVisibleHint; it gates building the adapter on restore and the
     * refresh in onResume.
     */
    private boolean userVisible;

    /**
     * Built in canLoad or on a visible restore and cleared in onDestroyView.
     */
    @Nullable
    private MainPagerAdapter pagerAdapter;

    /**
     * Set from saved state when the manage button was visible; the next settled scroll consumes it
     * by showing the button and skipping the per-page checks.
     */
    private boolean pendingManageShow;

    /**
     * Bottom action bar, inflated without a parent by getBottomBar and reused across edit
     * sessions; its buttons below are found in it at the same time.
     */
    private View bottomBar;
    private View manageButton;
    private TextView deleteButton;
    private View toTopButton;
    private View selectAllButton;
    private View divider;
    /**
     * Count from the latest selection event; reset to 0 by startEditing and shown in the favorites
     * delete toast.
     */
    private int selectedCount;
    private SignInView signInView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts until onDestroy, so events can arrive after onDestroyView; the
        // ComicShelfEvent handler returns early when viewPager is null for that reason.
        EventBus.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cw, container, false);
        signInView = view.findViewById(R.id.sign_container);
        // One-shot flag: when set it is cleared, and the sign-in content starts hidden.
        if (CacheStore.flag08()) {
            CacheStore.setFlag08(false);
            signInView.hideContent();
        }

        MyComicContainer container1 = view.findViewById(R.id.comic_container);
        // Passes the container's slide offset straight to the sign-in view's transition progress.
        container1.setSlideChangeListener(new MyComicContainer.SlideChangeListener() {
            @Override
            public void onSlide(float slideOffset) {
                if (signInView != null) {
                    signInView.setTransitionProgress(slideOffset);
                }
            }
        });

        indicator = view.findViewById(R.id.indicator);
        indicator.setIndicatorColor(getResources().getColor(R.color.skin_navi_linecolor));
        indicator.setIndicatorStyle(true,
                getResources().getDimensionPixelOffset(R.dimen.ik));
        indicator.setOnCheckedChangeListener(this);

        viewPager = view.findViewById(R.id.shelfpager);
        viewPager.setOnPageChangeListener(this);
        // A limit of 3 on a three-page pager keeps every page alive once created.
        viewPager.setOffscreenPageLimit(3);

        manageButton = view.findViewById(R.id.manage);
        manageButton.setOnClickListener(this);
        // Stays hidden until a settled scroll, a restore or an event shows that the current page
        // has content.
        manageButton.setVisibility(View.INVISIBLE);

        // On restore the adapter is built at once only if userVisible is already true; a fresh
        // creation goes through BaseFragment's loadIfNeeded instead.
        if (savedInstanceState != null) {
            currentPage = savedInstanceState.getInt(StringDecoder.decode(new byte[]{}), 0);
            pendingManageShow = savedInstanceState.getBoolean(StringDecoder.decode(new byte[]{}));
            if (userVisible) {
                // Uses the activity's fragment manager rather than this fragment's child manager.
                pagerAdapter = new MainPagerAdapter(getActivity().getSupportFragmentManager());
                viewPager.setAdapter(pagerAdapter);
            }
        } else {
            loadIfNeeded();
        }
        return view;
    }

    @Override
    protected boolean canLoad() {
        pagerAdapter = new MainPagerAdapter(getActivity().getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The manage button's visibility is saved so that onCreateView can restore it through
        // pendingManageShow.
        outState.putInt(StringDecoder.decode(new byte[]{}), currentPage);
        if (manageButton != null && manageButton.getVisibility() == View.VISIBLE) {
            outState.putBoolean(StringDecoder.decode(new byte[]{}), true);
        } else {
            outState.putBoolean(StringDecoder.decode(new byte[]{}), false);
        }
    }

    @Override
    public void onDestroyView() {
        // The listener and the pager reference are dropped so that no page callback reaches this
        // fragment after its views are gone.
        if (viewPager != null) {
            viewPager.setOnPageChangeListener(null);
            viewPager = null;
        }

        if (pagerAdapter != null) {
            pagerAdapter = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        EventBus.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator != null) {
            indicator.setScrollPosition(position, positionOffset);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (indicator != null) {
            indicator.setSelectedIndex(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state != 0) {
            return;
        }
        indicator.resetIndicator();
        // Falls back to page 0 when the pager is already gone.
        int position = (viewPager != null) ? viewPager.getCurrentItem() : 0;
        switch (position) {
            case 0:
                Analytics.resetAll("");
                break;
            case 1:
                if (signInView != null) {
                    signInView.showContent();
                }
                Analytics.resetAll("");
                break;
            case 2:
                if (signInView != null) {
                    signInView.showContent();
                }
                Analytics.resetAll(StringDecoder.decode(new byte[]{}));
                break;
        }

        // Each settled page gets auto-load turned on, is loaded, and then gets its page-specific
        // refresh.
        if (pagerAdapter != null) {
            Fragment fragment = pagerAdapter.getItem(position);
            if (fragment != null && fragment instanceof BaseFragment) {
                BaseFragment baseFragment = (BaseFragment) fragment;
                baseFragment.setAutoLoad(true);
                baseFragment.loadIfNeeded();
                if (baseFragment instanceof ShelfFavoriteFragment) {
                    ((ShelfFavoriteFragment) baseFragment).updateGridLayout();
                } else if (baseFragment instanceof ShelfFragment) {
                    ((ShelfFragment) baseFragment).refreshPrompt();
                } else if (baseFragment instanceof DownloadFragment) {
                    ((DownloadFragment) baseFragment).reportPageView();
                }
            }

            // A restored visible manage button wins once: it is shown and the content checks below
            // are skipped for this settle.
            if (pendingManageShow) {
                pendingManageShow = false;
                manageButton.setVisibility(View.VISIBLE);
                return;
            }

            // Otherwise the manage button follows the page's content: hasItems for favorites and
            // the ShelfFragment page, hasSelected for downloads. The favorites list is also
            // reloaded.
            switch (position) {
                case 0:
                    ShelfFavoriteFragment favoriteFragment = (ShelfFavoriteFragment) pagerAdapter.getItem(position);
                    if (favoriteFragment != null && favoriteFragment.hasItems()) {
                        if (manageButton.getVisibility() != View.VISIBLE) {
                            manageButton.setVisibility(View.VISIBLE);
                        }
                    } else if (manageButton.getVisibility() == View.VISIBLE) {
                        manageButton.setVisibility(View.INVISIBLE);
                    }

                    if (favoriteFragment != null) {
                        favoriteFragment.reloadList();
                    }
                    break;
                case 1:
                    ShelfFragment shelfFragment = (ShelfFragment) pagerAdapter.getItem(position);
                    if (shelfFragment != null && shelfFragment.hasItems()) {
                        if (manageButton.getVisibility() != View.VISIBLE) {
                            manageButton.setVisibility(View.VISIBLE);
                        }
                    } else if (manageButton.getVisibility() == View.VISIBLE) {
                        manageButton.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 2:
                    DownloadFragment downloadFragment = (DownloadFragment) pagerAdapter.getItem(position);
                    if (downloadFragment != null && downloadFragment.hasSelected()) {
                        if (manageButton.getVisibility() != View.VISIBLE) {
                            manageButton.setVisibility(View.VISIBLE);
                        }
                    } else if (manageButton.getVisibility() == View.VISIBLE) {
                        manageButton.setVisibility(View.INVISIBLE);
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()) {
            case R.id.manage:
                enterEditMode();
                break;

            case R.id.select_finish:
                exitEditMode();
                Analytics.resetAll(StringDecoder.decode(new byte[]{}));
                break;
            case R.id.select_all:
                toggleSelectAll();
                break;
            case R.id.delete:
                Analytics.resetAll(StringDecoder.decode(new byte[]{}));
                deleteSelected();
                break;
            // This button is enabled only by the single-selection branch of the ComicShelfEvent
            // handler, so pagerAdapter.getItem(0) is the favorites page here.
            case R.id.totop:
                Analytics.resetAll(StringDecoder.decode(new byte[]{}));
                ShelfFavoriteFragment fragment = (ShelfFavoriteFragment) pagerAdapter.getItem(0);
                fragment.pauseAdapter();
                exitEditMode();
                break;
        }
    }

    /**
     * Reports whether the current page is in a selection or editing state, using each page type's
     * own check; false when the pager or adapter is gone or the index is outside 0 to 2.
     */
    public boolean hasEditableItems() {
        if (pagerAdapter != null && viewPager != null) {
            int position = viewPager.getCurrentItem();
            switch (position) {
                case 0:
                    ShelfFavoriteFragment favoriteFragment = (ShelfFavoriteFragment) pagerAdapter.getItem(position);
                    if (favoriteFragment != null && favoriteFragment.isSelectionMode()) {
                        return true;
                    }
                    break;
                case 1:
                    ShelfFragment shelfFragment = (ShelfFragment) pagerAdapter.getItem(position);
                    if (shelfFragment != null && shelfFragment.hasSelection()) {
                        return true;
                    }
                    break;
                case 2:
                    DownloadFragment downloadFragment = (DownloadFragment) pagerAdapter.getItem(position);
                    if (downloadFragment != null && downloadFragment.isEditing()) {
                        return true;
                    }
                    break;
            }
        }
        return false;
    }

    @Override
    public void onIndexChecked(int index) {
        if (viewPager != null) {
            viewPager.setCurrentItem(index, true);
        }
    }

    /**
     * Inflates the stub once and sets the bar's height to viewPager.getTop(), so it covers the
     * space above the pager; later calls return the cached bar. It needs getView() and viewPager,
     * so it only works while the view exists.
     */
    private View getEditBar() {
        if (editBar == null) {
            ViewStub stub = (ViewStub) getView().findViewById(R.id.edit_bar);
            editBar = (ViewGroup) stub.inflate();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) editBar.getLayoutParams();
            params.height = viewPager.getTop();
            editBar.setLayoutParams(params);
            editBar.findViewById(R.id.select_finish).setOnClickListener(this);
            sortTitle = (TextView) editBar.findViewById(R.id.sorttitle);
        }
        return editBar;
    }

    /**
     * Waits for the next pre-draw pass, after the bar is laid out, then fades in the title and
     * finish button over 300 ms. The listener removes itself so each call animates once.
     */
    private void animateEditBar() {
        editBar.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                View sortTitle = editBar.findViewById(R.id.sorttitle);
                View selectFinish = editBar.findViewById(R.id.select_finish);
                (new AnimatorBuilder(new FadeInAnimator())).setDuration(300L).animate(sortTitle);
                (new AnimatorBuilder(new FadeInAnimator())).setDuration(300L).animate(selectFinish);
                editBar.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    /**
     * Inflates the bar once, wires its buttons and starts the to-top button disabled. hideToTop
     * hides that button and its divider, and false shows them; startEditing passes true for every
     * page but 0.
     */
    private View getBottomBar(boolean hideToTop) {
        if (bottomBar == null) {
            bottomBar = LayoutInflater.from(getActivity()).inflate(R.layout.ei,
                                    null, false);
            deleteButton = (TextView) bottomBar.findViewById(R.id.delete);
            deleteButton.setOnClickListener(this);
            toTopButton = bottomBar.findViewById(R.id.totop);
            toTopButton.setEnabled(false);
            toTopButton.setOnClickListener(this);
            selectAllButton = bottomBar.findViewById(R.id.select_all);
            selectAllButton.setOnClickListener(this);
            divider = bottomBar.findViewById(R.id.div_btn);
        }

        if (hideToTop) {
            if (toTopButton.getVisibility() != View.GONE) {
                toTopButton.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }
        } else if (toTopButton.getVisibility() != View.VISIBLE) {
            toTopButton.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }

        return bottomBar;
    }

    @NonNull
    private ViewGroup.MarginLayoutParams createBottomParams(int height) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.gravity = Gravity.BOTTOM;
        return params;
    }

    /**
     * Handles shelf events by their type code; nothing runs once the view has been destroyed.
     */
    public void onEventMainThread(@NonNull ComicShelfEvent event) {
        if (viewPager == null)
            return;
        switch (event.type) {
            case 5:
                if (viewPager.getCurrentItem() == 1) {
                    manageButton.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                // Hides manage on the favorites page only when ItemCache has no entries left.
                if (viewPager.getCurrentItem() == 0 && ItemCache.getEntries().size() == 0) {
                    manageButton.setVisibility(View.INVISIBLE);
                }
                break;
            case 2:
                if (viewPager.getCurrentItem() == 0) {
                    manageButton.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                // Starts editing on the current page without the content checks that enterEditMode
                // makes.
                startEditing(viewPager.getCurrentItem());
                break;
            case 4:
                // data is the list of selected favorites; its size drives the title, the delete
                // button and the to-top button.
                selectedCount = ((List) event.data).size();
                ShelfFavoriteFragment shelfFavoriteFragment = (ShelfFavoriteFragment) pagerAdapter.getItem(0);

                // To-top is enabled only for exactly one selection when the top item is not the
                // selected one. A leading book-type item is skipped: with items [book, A, B] the
                // check looks at A, and if A is selected the button is disabled. A list holding
                // only a book item disables the button.
                if (selectedCount == 1) {
                    if (toTopButton != null) {
                        List<DownloadItem> items = shelfFavoriteFragment.getItems();
                        // An empty list returns early, leaving the title, delete and select-all
                        // states unchanged.
                        if (items == null || items.size() == 0)
                            return;

                        DownloadItem topItem = items.get(0);
                        if (topItem.isBookType()) {
                            if (items.size() <= 1) {
                                toTopButton.setEnabled(false);
                                return;
                            }
                            topItem = items.get(1);
                        }

                        if (topItem.isSelected()) {
                            toTopButton.setEnabled(false);
                        } else {
                            toTopButton.setEnabled(true);
                        }
                    }
                } else if (toTopButton != null) {
                    toTopButton.setEnabled(false);
                }

                if (sortTitle != null) {
                    if (selectedCount > 0) {
                        sortTitle.setText(String.format(getString(R.string.title_sort), selectedCount));
                        deleteButton.setEnabled(true);
                    } else {
                        sortTitle.setText(R.string.shelf_manager_fav);
                        deleteButton.setEnabled(false);
                    }
                }

                // Select-all shows as selected when the event's list size equals the fragment's
                // getSelectedCount().
                if (selectedCount == shelfFavoriteFragment.getSelectedCount()) {
                    selectAllButton.setSelected(true);
                } else {
                    selectAllButton.setSelected(false);
                }
                break;
            case 8:
                // Same flow for the ShelfFragment page with its own idle title; this page has no
                // to-top button.
                selectedCount = ((List) event.data).size();
                ShelfFragment shelfFragment = (ShelfFragment) pagerAdapter.getItem(1);
                if (sortTitle != null) {
                    if (selectedCount > 0) {
                        sortTitle.setText(String.format(getString(R.string.title_sort), selectedCount));
                        deleteButton.setEnabled(true);
                    } else {
                        sortTitle.setText(R.string.shelf_manager_history);
                        deleteButton.setEnabled(false);
                    }
                }

                if (selectedCount == shelfFragment.getSelectedItems().size()) {
                    selectAllButton.setSelected(true);
                } else {
                    selectAllButton.setSelected(false);
                }
                break;
            case 9:
                // data is an array of [page index, item count]; manage is shown when count is
                // positive and hidden otherwise, but only if that page is current.
                Object[] tabVisibility = (Object[]) event.data;
                int position = (Integer) tabVisibility[0];
                int count = (Integer) tabVisibility[1];
                if (viewPager != null && viewPager.getCurrentItem() == position) {
                    if (count > 0) {
                        manageButton.setVisibility(View.VISIBLE);
                    } else {
                        manageButton.setVisibility(View.INVISIBLE);
                    }
                }
                break;
        }
    }

    /**
     * Updates the download page's edit controls and its manage button; a null event is ignored.
     */
    public void onEventMainThread(@Nullable ShelfDownloadItemCheckEvent event) {
        if (event == null)
            return;

        switch (event.type) {
            case 1:
                if (deleteButton != null && selectAllButton != null) {
                    // A positive id is formatted as a file size in the delete label, and index is
                    // shown as the selected count. Otherwise delete is disabled and both labels
                    // are reset. total equal to 1 marks select-all as selected.
                    if (event.id > 0) {
                        deleteButton.setEnabled(true);
                        deleteButton.setText(String.format(getString(R.string.download_manager_delete_size_confirm), FileSizeUtil.formatSize(event.id)));
                        sortTitle.setText(String.format(getString(R.string.title_sort), event.index));
                    } else {
                        deleteButton.setEnabled(false);
                        deleteButton.setText(R.string.download_manager_delete);
                        sortTitle.setText(R.string.shelf_manager_download);
                    }

                    if (event.total != 1) {
                        selectAllButton.setSelected(false);
                    } else {
                        selectAllButton.setSelected(true);
                    }
                }
                break;
            case 2:
                if (viewPager != null && viewPager.getCurrentItem() == 2) {
                    // checked hides manage on the download page and unchecked shows it.
                    if (event.checked) {
                        manageButton.setVisibility(View.INVISIBLE);
                    } else {
                        manageButton.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    public void onEventMainThread(AddNewDownloadEvent event) {
        // A new download makes the download page manageable, but only while it is current.
        if (viewPager != null && viewPager.getCurrentItem() == 2) {
            manageButton.setVisibility(View.VISIBLE);
        }
    }

    public void onEventMainThread(EnterEditEvent event) {
        // Enters edit mode on the download page by simulating a manage tap, which runs
        // enterEditMode.
        if (viewPager != null && viewPager.getCurrentItem() == 2) {
            manageButton.performClick();
        }
    }

    /**
     * Edits only when the current page has content (hasItems, or hasSelected for downloads), then
     * calls startEditing.
     */
    private void enterEditMode() {
        int currentTab = viewPager.getCurrentItem();
        switch (currentTab) {
            case 0: {
                ShelfFavoriteFragment fragment = (ShelfFavoriteFragment) pagerAdapter.getItem(currentTab);
                if (!fragment.hasItems())
                    return;
                startEditing(currentTab);
                Analytics.resetAll("");
                break;
            }
            case 1: {
                ShelfFragment fragment = (ShelfFragment) pagerAdapter.getItem(currentTab);
                if (!fragment.hasItems())
                    return;
                startEditing(currentTab);
                Analytics.resetAll(StringDecoder.decode(new byte[]{}));
                break;
            }
            case 2: {
                DownloadFragment fragment = (DownloadFragment) pagerAdapter.getItem(currentTab);
                if (!fragment.hasSelected())
                    return;
                startEditing(currentTab);
                Analytics.resetAll("");
                break;
            }
        }
    }

    /**
     * Order: lock paging, show the edit bar, hide the host tab bar, attach the bottom bar, switch
     * the page into edit mode, then reset the selection state. The switch must come after
     * getEditBar and getBottomBar because they create sortTitle and deleteButton, which it writes
     * to.
     */
    private void startEditing(int currentTab) {
        viewPager.setAllowedScrolling(false);
        getEditBar().setVisibility(View.VISIBLE);
        FragmentActivity hostActivity = getActivity();
        if (hostActivity != null && hostActivity instanceof ComicHomeActivity) {
            ((ComicHomeActivity) hostActivity).hideTabBar();
        }

        if (contentContainer == null) {
            contentContainer = (ViewGroup) getActivity().findViewById(android.R.id.content);
        }

        boolean hideToTop = (currentTab != 0);
        int bottomHeight = getResources().getDimensionPixelSize(R.dimen.hm);
        // ViewGroup.addView throws IllegalStateException when the reused bar still has a parent;
        // swallowing it lets editing go on with the bar already in place.
        try {
            contentContainer.addView(getBottomBar(hideToTop),
                    createBottomParams(bottomHeight));
        } catch (Exception e) {
            // ignored: the bar may still be attached
        }
        switch (currentTab) {
            case 0: {
                ShelfFavoriteFragment fragment = (ShelfFavoriteFragment) pagerAdapter.getItem(currentTab);
                fragment.setEditMode(true);
                deleteButton.setText(R.string.common_delete);
                sortTitle.setText(R.string.shelf_manager_fav);
                break;
            }
            case 1: {
                ShelfFragment shelfFragment = (ShelfFragment) pagerAdapter.getItem(currentTab);
                shelfFragment.setEditMode(true);
                deleteButton.setText(R.string.common_delete);
                sortTitle.setText(R.string.shelf_manager_history);
                break;
            }
            case 2: {
                DownloadFragment downloadFragement = (DownloadFragment) pagerAdapter.getItem(currentTab);
                downloadFragement.setEditMode(true);
                deleteButton.setText(R.string.download_manager_delete);
                sortTitle.setText(R.string.shelf_manager_download);
                break;
            }
        }

        // Each session starts with nothing selected: count zero, select-all cleared, and delete
        // and to-top disabled until selection events arrive.
        selectedCount = 0;
        selectAllButton.setSelected(false);
        if (deleteButton != null) {
            deleteButton.setEnabled(false);
        }
        if (toTopButton != null) {
            toTopButton.setEnabled(false);
        }
        animateEditBar();
    }

    /**
     * Reverses startEditing, but needs contentContainer, which only startEditing sets. Each page
     * leaves edit mode only if its own check says it is still editing, and the favorites page also
     * gets promptBatchDelete.
     */
    public void exitEditMode() {
        viewPager.setAllowedScrolling(true);
        getEditBar().setVisibility(View.GONE);
        FragmentActivity hostActivity = getActivity();
        if (hostActivity != null && hostActivity instanceof ComicHomeActivity) {
            ((ComicHomeActivity) hostActivity).showTabBar();
        }
        // getBottomBar(false) returns the cached bar; the flag only resets the to-top button's
        // visibility.
        contentContainer.removeView(getBottomBar(false));

        int currentTab = viewPager.getCurrentItem();
        switch (currentTab) {
            case 0: {
                ShelfFavoriteFragment fragment = (ShelfFavoriteFragment) pagerAdapter.getItem(currentTab);
                if (fragment != null && fragment.isSelectionMode()) {
                    fragment.setEditMode(false);
                    fragment.promptBatchDelete();
                }
                break;
            }
            case 1: {
                ShelfFragment fragment = (ShelfFragment) pagerAdapter.getItem(currentTab);
                if (fragment != null && fragment.hasSelection()) {
                    fragment.setEditMode(false);
                }
                break;
            }
            case 2: {
                DownloadFragment fragment = (DownloadFragment) pagerAdapter.getItem(currentTab);
                if (fragment != null && fragment.isEditing()) {
                    fragment.setEditMode(false);
                }
                break;
            }
        }
    }

    /**
     * Favorites and downloads ask for confirmation and act only on the positive button, while the
     * ShelfFragment page deletes at once. A true result from the page's deleteSelected hides
     * manage, and for downloads false shows it again. Edit mode is left after every delete that
     * goes ahead.
     */
    private void deleteSelected() {
        int currentTab = viewPager.getCurrentItem();
        switch (currentTab) {
            case 0:
                String delete_fav = getResources().getString(R.string.dialog_ask_fav_delete);
                DialogFactory.showConfirmDialog(getActivity(), delete_fav, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int button) {
                        if (button == DialogInterface.BUTTON_POSITIVE) {
                            ShelfFavoriteFragment fragment = (ShelfFavoriteFragment) pagerAdapter.getItem(0);
                            if (fragment.deleteSelected()) {
                                manageButton.setVisibility(View.INVISIBLE);
                            }
                            exitEditMode();
                            // The count in the toast is selectedCount from the latest selection
                            // event.
                            ToastUtil.showTextToast(getActivity(), getResources().getString(R.string.toast_fav_delete_finish, selectedCount));
                        }
                    }
                }).show();
                break;

            case 1:
                ShelfFragment shelfFragment = (ShelfFragment) pagerAdapter.getItem(currentTab);
                if (shelfFragment.deleteSelected()) {
                    manageButton.setVisibility(View.INVISIBLE);
                }
                exitEditMode();
                ToastUtil.showResourceToast(getActivity(), R.string.toast_shelf_history_finish);
                break;

            case 2:
                String delete_down = getResources().getString(R.string.dialog_ask_fav_delete);
                DialogFactory.showConfirmDialog(getActivity(), delete_down, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int button) {
                        if (button == DialogInterface.BUTTON_POSITIVE) {
                            DownloadFragment downloadFragment = (DownloadFragment) pagerAdapter.getItem(2);
                            if (downloadFragment.deleteSelected()) {
                                manageButton.setVisibility(View.INVISIBLE);
                            } else {
                                manageButton.setVisibility(View.VISIBLE);
                            }
                            exitEditMode();
                        }
                    }
                }).show();
                break;
        }
    }

    /**
     * The local currentPage shadows the field and holds the pager's current index.
     */
    private void toggleSelectAll() {
        int currentPage = viewPager.getCurrentItem();
        switch (currentPage) {
            case 0: {
                ShelfFavoriteFragment favoriteFragment = (ShelfFavoriteFragment) pagerAdapter.getItem(currentPage);
                favoriteFragment.clearSelection();
                break;
            }
            case 1: {
                ShelfFragment shelfFragment = (ShelfFragment) pagerAdapter.getItem(currentPage);
                shelfFragment.selectAll();
                break;
            }
            case 2: {
                DownloadFragment downloadFragment = (DownloadFragment) pagerAdapter.getItem(currentPage);
                if (!downloadFragment.isEditing()) {
                    selectAllButton.setSelected(false);
                    return;
                }

                // The download page flips between selectAll and unselectAll by the button's own
                // selected state, and clears that state when the page is not editing.
                if (!selectAllButton.isSelected()) {
                    selectAllButton.setSelected(true);
                    downloadFragment.selectAll();
                } else {
                    selectAllButton.setSelected(false);
                    downloadFragment.unselectAll();
                }
                break;
            }
        }
    }

    /**
     * Reloads favorites when that page is current and shows the sign-in content; does nothing
     * without a pager and adapter.
     */
    public void refresh() {
        if (viewPager == null || pagerAdapter == null)
            return;

        if (viewPager.getCurrentItem() == 0) {
            ShelfFavoriteFragment shelfFragment = (ShelfFavoriteFragment) pagerAdapter.getItem(0);
            if (shelfFragment != null) {
                shelfFragment.reloadList();
            }
        }

        if (signInView != null) {
            signInView.showContent();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes only when the last visibility hint was true.
        if (userVisible) {
            refreshCurrentPage();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Recorded for onResume and onCreateView; this can run before the views exist, in which
        // case refreshCurrentPage returns early.
        userVisible = isVisibleToUser;
        if (isVisibleToUser) {
            refreshCurrentPage();
        }
    }

    /**
     * Runs the same per-page refresh as a settled scroll, but without loading pages or changing
     * the manage button.
     */
    private void refreshCurrentPage() {
        if (viewPager == null || pagerAdapter == null)
            return;

        if (viewPager.getCurrentItem() == 0) {
            ShelfFavoriteFragment f = (ShelfFavoriteFragment) pagerAdapter.getItem(0);
            if (f != null) {
                f.updateGridLayout();
            }
        } else if (viewPager.getCurrentItem() == 1) {
            ShelfFragment f = (ShelfFragment) pagerAdapter.getItem(1);
            if (f != null) {
                f.refreshPrompt();
            }
        } else if (viewPager.getCurrentItem() == 2) {
            DownloadFragment f = (DownloadFragment) pagerAdapter.getItem(2);
            if (f != null) {
                f.reportPageView();
            }
        }
    }
}
