/*
 * Shows a pull-to-refresh, paged grid of category items in either three columns (listType 1) or
 * two columns (listType 4), with the layout read from CacheFiles.filterOrder. loadFirstPage and
 * the LoadMoreEvent handler send requests through ScoreManager and keep the returned request ids.
 * Results come back over EventBus: a matching success either replaces the list and rebuilds layout
 * manager, decoration and adapter, or appends to it, depending on isAppending. The locked flag
 * reserves adapter position 0 as a full-width row, and the span lookups and decorations shift
 * their column math around it; other events clear or recompute it. Scroll and pull callbacks
 * report direction changes to an optional ScrollListener, and an exposure listener reports shown
 * items while the tab is visible.
 */
package app.core;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtazo.util.BuySuccessEvent;
import com.valtazo.util.CategoryTypeEvent;
import com.valtazo.util.ErrorMessageEvent;
import com.valtazo.util.LoadMoreEvent;
import com.valtazo.util.SuccessMessageEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.ComicHomeActivity;
import com.netease.cartoonreader.view.LoadingStateContainer;
import com.netease.cartoonreader.widget.pulltorefresh.common.CategoryPullContainer;
import com.netease.cartoonreader.widget.pulltorefresh.common.PullGridLayoutManager;
import com.netease.exposurestatis.view.ExposureRecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * FindFragment的子碎片
 */
public class CategoryListFragment extends BaseFragment implements ExtraConditionListener {
    /**
     * Pull-to-refresh wrapper. Its refreshable view is a FrameLayout that holds both the list and
     * the loading-state overlay, and bindViews looks up both inside it.
     */
    private CategoryPullContainer pullContainer;
    private RecyclerView recyclerView;
    private LoadingStateContainer loadingContainer;

    /**
     * True while the pending request is a next-page load. The LoadMoreEvent handler sets it and
     * loadFirstPage clears it, and it decides whether a matching success appends to the list or
     * replaces it.
     */
    private boolean isAppending;
    /**
     * Id of the last three-column request, or -1 before any is sent. Success and error events
     * whose request id matches neither this nor the two-column id are ignored.
     */
    private int threeColumnRequestId = -1;
    private int twoColumnRequestId = -1;
    // 三列或者两列
    private int listType = 1;
    /**
     * True when shouldRequireLogin holds for the category. While set, the span lookups and
     * decorations treat adapter position 0 as a full-width row and place items from position 1.
     */
    private boolean locked;
    /**
     * Null until the matching bind method first runs. A new adapter is created on every bind, so
     * these always point at the adapter most recently built for each layout.
     */
    private @Nullable
    ChapterListAdapter3 threeColumnAdapter;
    private @Nullable
    ChapterListAdapter3 twoColumnAdapter;
    /**
     * Backing lists for the two layouts, created once in setupRecyclerView. A first page clears
     * and refills the list for the current layout, and an append extends it.
     */
    private List<DownloadItem> threeColumnItems;
    private List<DownloadItem> twoColumnItems;
    /**
     * Cursor from the latest page of each layout, reset to null by loadFirstPage. A load-more
     * request sends it where a first-page request sends category.url.
     */
    private @Nullable
    String threeColumnCursor;
    private @Nullable
    String twoColumnCursor;
    /**
     * Created lazily on the first bind of each layout and reused afterwards, so switching layouts
     * back and forth does not rebuild the span lookup.
     */
    private PullGridLayoutManager threeColumnLayoutManager;
    private PullGridLayoutManager twoColumnLayoutManager;
    /**
     * Created lazily. Each bind removes both decorations before adding its own, so only one
     * spacing rule is ever applied.
     */
    private @Nullable
    ThreeColumnDecoration threeColumnDecoration;
    private @Nullable
    TwoColumnDecoration twoColumnDecoration;

    /**
     * Read from the arguments with a default of -1. Tab 0 loads its first page directly in
     * onCreateView.
     */
    private int tabIndex;
    //  发现页面组件配置
    private @Nullable
    SectionConfig category;
    /**
     * Baseline for onScrolled: the first visible adapter position and the top of the first child
     * at the last check. A direction is only decided when the position is unchanged.
     */
    private int lastFirstVisiblePos;
    private int lastScrollOffset;
    /**
     * Starts as DOWN. The listener is told only when this value flips, not on every scroll event.
     */
    @NeverNull
    private ScrollDirectionContract.ScrollDirection scrollDirection = ScrollDirectionContract.ScrollDirection.DOWN;
    /**
     * Set once the scroll state leaves idle. Until then onScrolled returns without touching the
     * baseline or the direction.
     */
    private boolean scrollChanged;
    /**
     * May be null. It is fed both by onScrolled and by pull gestures in pullListener.
     */
    private ScrollDirectionContract.ScrollListener scrollListener;

    /**
     * @param tabIndex 页签索引
     * @return CategoryListFragment
     */
    @NeverNull
    public static CategoryListFragment newInstance(int tabIndex, SectionConfig category) {
        // Stores tabIndex and category in the arguments bundle under keys from StringDecoder.
        // onCreate reads them back with the same decode calls, so both sides must keep using
        // identical keys.
        CategoryListFragment fragment = new CategoryListFragment();
        Bundle data = new Bundle();
        data.putInt(StringDecoder.decode(new byte[]{}), tabIndex);
        data.putParcelable(StringDecoder.decode(new byte[]{}), category);
        fragment.setArguments(data);
        return fragment;
    }

    /**
     * 设置滑动监听
     *
     * @param scrollListener 滑动监听
     */
    public void setScrollListener(ScrollDirectionContract.ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * 检查是否需要登录才能查看全部内容
     *
     * @param type 分类类型
     * @return true 要登录
     */
    private boolean shouldRequireLogin(int type) {
        // Only category type 4 can lock. It locks when nobody is logged in, or when a current user
        // exists and is not a regular user. Example: type 4, logged in, regular user gives false;
        // logged in but getCurrentUser null also gives false.
        if (type != 4)
            return false;
        if (!CommonUtils.isLoggedIn())
            return true;
        UserInfo user = UserManager.getCurrentUser();
        return user != null && !user.isRegularUser();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the onEventMainThread handlers receive
        // events only between those two callbacks.
        EventBus.register(this);
        if (getArguments() != null) {
            // Falls back to -1 when the key is absent.
            tabIndex = getArguments().getInt(StringDecoder.decode(new byte[]{}), -1);
            category = getArguments().getParcelable(StringDecoder.decode(new byte[]{}));
            // Returning here skips the two assignments below, leaving listType at 1 and locked at
            // false.
            if (category == null)
                return;
        }

        // The layout is taken from the shared filter value at creation; canLoad and
        // CategoryTypeEvent re-read it later.
        listType = CacheFiles.filterOrder;
        locked = shouldRequireLogin(category.type);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ev, container, false);
        bindViews(view);
        // Loads at once only when restoring state or for the first tab. Other tabs wait for
        // canLoad to load their first page.
        boolean shouldLoad = savedInstanceState != null || tabIndex == 0;
        if (shouldLoad) {
            // 加载第一页数据
            loadFirstPage();
        }

        return view;
    }

    /**
     * Wires the views in order. setupRecyclerView must run before the scroll listener is added
     * because it creates the item lists the callbacks read. The loading container is looked up
     * last, and loadingListener drives its retries.
     */
    private void bindViews(View view) {
        pullContainer = view.findViewById(R.id.pull_container);
        pullContainer.setOnExtraCondition(this);
        // Pulling down reloads the first page. Pulling up does nothing here, because next pages
        // are requested only through LoadMoreEvent.
        pullContainer.setOnRefreshListener(new PullContainer.OnRefreshListener2<FrameLayout>() {
            @Override
            public void onPullDownToRefresh(PullContainer<FrameLayout> refreshView) {
                loadFirstPage();
            }

            @Override
            public void onPullUpToRefresh(PullContainer<FrameLayout> refreshView) {

            }
        });

        // Both the list and the loading overlay live inside the refreshable FrameLayout, so they
        // are looked up there rather than in the fragment root.
        recyclerView = ((FrameLayout) (pullContainer.getRefreshableView())).findViewById(R.id.category_recyclerview);
        setupRecyclerView();
        pullContainer.setOnPullListener(pullListener);
        recyclerView.addOnScrollListener(recyclerScrollListener);


        loadingContainer = ((FrameLayout) (pullContainer.getRefreshableView())).findViewById(R.id.loading_state_layout);
        loadingContainer.setDefaultListener(loadingListener);
        // The empty click listener makes the overlay clickable, so taps on it are consumed instead
        // of reaching the list beneath.
        loadingContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * 加载第一页
     */
    private void loadFirstPage() {
        // Clears isAppending and both cursors so the response is treated as a first page and the
        // next load-more continues from the new page's cursor.
        isAppending = false;
        threeColumnCursor = null;
        twoColumnCursor = null;
        loadingContainer.showLoading();
        // 返回第一页数据
        if (listType == 1) {// 三列显示
            // A first page sends category.url and false as the last argument. The load-more path
            // sends the cursor and true instead. Any listType other than 1 or 4 sends nothing.
            threeColumnRequestId = ScoreManager.getInstance().sendStringThreeIntBool(category.url, CacheFiles.filterType, CacheFiles.filterSubType, listType, false);
        } else if (listType == 4) {// 两列显示
            twoColumnRequestId = ScoreManager.getInstance().sendStringThreeIntBool(category.url, CacheFiles.filterType, CacheFiles.filterSubType, listType, false);
        }
    }

    @Override
    protected boolean canLoad() {
        // Re-reads the layout filter before loading, so a tab that becomes loadable shows the
        // layout currently chosen. It always reports true.
        listType = CacheFiles.filterOrder;
        loadFirstPage();
        return true;
    }

    /**
     * 设置recyclerview
     */
    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NeverNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Idle or dragging states call clearDiskCacheIfNeeded, and the settling state
                // calls clearMemory.
                if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    ImageLoader.clearDiskCacheIfNeeded(recyclerView.getContext());
                } else {
                    ImageLoader.clearMemory(recyclerView.getContext());
                }
            }
        });

        // Created before setupExposure and before any event handler can run, so the span lookups,
        // decorations and handlers never see a null list.
        threeColumnItems = new ArrayList<>();
        twoColumnItems = new ArrayList<>();
        setupExposure();
    }

    private void setupExposure() {
        // Runs only when the list implements ExposureTrackable. A StickyHeaderHelper that accounts
        // for the navigation bar is installed as the exposure detector.
        if (recyclerView instanceof ExposureTrackable) {
            StickyHeaderHelper stickyHeaderHelper = new StickyHeaderHelper();
            stickyHeaderHelper.setConsiderNavBar(true);
            ExposureTrackable trackable = (ExposureTrackable)recyclerView;
            trackable.setExposureDetector(stickyHeaderHelper);
            trackable.setExposureListener(new ExposureListener() {
                @Override
                public void onExposure(View v, int position) {
                    // Reports only while this tab is on screen. The raw adapter position is passed
                    // to reportItemExposure, and calcColumnIndex picks first-column items for
                    // analytics. Example with three columns: position 6 gives index 2 and is sent,
                    // while position 7 gives -1 and is skipped.
                    if (isVisibleTab()) {
                        reportItemExposure(position);
                        int index = calcColumnIndex(position);
                        if (index >= 0) {
                            Analytics.resetAll(StringDecoder.decode(new byte[]{}), CategoryListFragment.this.category.text, String.valueOf(index));
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks exposure when the fragment comes back, so items already on screen are reported
        // again.
        if (null != recyclerView)
            ((ExposureRecyclerView) recyclerView).checkExposure();
    }

    public void refreshExposure() {
        // Does nothing before onCreateView has bound the list.
        if (null == recyclerView)
            return;
        ((ExposureTrackable)recyclerView).checkExposure();
    }

    /**
     * 刷新数据
     */
    private void bindThreeColumnList() {
        // Unlocked: positions 0 to size-1 take one column each and position size spans the row.
        // Locked: position 0 and every position from size+1 span the row. Example with 5 items,
        // unlocked: 0–4 single and 5 full width; locked: 0 full, 1–5 single, 6 full. The lookup
        // reads locked and threeColumnItems live, so later changes apply on the next layout pass.
        if (threeColumnLayoutManager == null) {
            threeColumnLayoutManager = new PullGridLayoutManager(getActivity(), 3, recyclerView);
            threeColumnLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (!locked) {
                        if (position == threeColumnItems.size()) {
                            return 3;
                        }
                        return 1;
                    } else {
                        if (position > 0 && position < threeColumnItems.size() + 1) {
                            return 1;
                        } else {
                            return 3;
                        }
                    }
                }
            });
        }

        recyclerView.setLayoutManager(threeColumnLayoutManager);
        // Both decorations are removed before the three-column one is added, so switching from two
        // columns does not stack spacings.
        recyclerView.removeItemDecoration(twoColumnDecoration);// 设置item的间隔
        recyclerView.removeItemDecoration(threeColumnDecoration);// 设置item的间隔

        if (threeColumnDecoration == null) {
            threeColumnDecoration = new ThreeColumnDecoration(getActivity());
        }
        recyclerView.addItemDecoration(threeColumnDecoration);

        // A fresh adapter carries the current lock state and layout value 1, and is seeded with
        // the cursor for the next page.
        threeColumnAdapter = new ChapterListAdapter3(getActivity(), this, category, threeColumnItems, locked, 1);
        threeColumnAdapter.setNextToken(threeColumnCursor);

        recyclerView.setAdapter(threeColumnAdapter);

        // An empty list shows the no-content text over the grid; otherwise the overlay is hidden.
        if (threeColumnItems.size() == 0) {
            loadingContainer.showNoContentText(R.string.find_null_tip);
        } else {
            loadingContainer.hide();
        }
    }

    /**
     * Two-column counterpart of bindThreeColumnList. It uses 2 spans, the two-column decoration
     * and layout value 4, and applies the same full-width rules for position 0 when locked and for
     * the position after the last item.
     */
    private void bindTwoColumnList() {
        if (twoColumnLayoutManager == null) {
            twoColumnLayoutManager = new PullGridLayoutManager(getActivity(), 2, recyclerView);
            twoColumnLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (!locked) {
                        if (position == twoColumnItems.size()) {
                            return 2;
                        }
                        return 1;
                    } else {
                        if (position > 0 && position < twoColumnItems.size() + 1) {
                            return 1;
                        } else {
                            return 2;
                        }
                    }
                }
            });
        }

        recyclerView.setLayoutManager(twoColumnLayoutManager);

        recyclerView.removeItemDecoration(twoColumnDecoration);// 设置item的间隔
        recyclerView.removeItemDecoration(threeColumnDecoration);// 设置item的间隔
        if (twoColumnDecoration == null)
            twoColumnDecoration = new TwoColumnDecoration(getActivity());
        recyclerView.addItemDecoration(twoColumnDecoration);

        twoColumnAdapter = new ChapterListAdapter3(getActivity(), this, category, twoColumnItems, locked, 4);
        twoColumnAdapter.setNextToken(twoColumnCursor);
        recyclerView.setAdapter(twoColumnAdapter);

        if (twoColumnItems.size() == 0) {
            loadingContainer.showNoContentText(R.string.find_null_tip);
        } else {
            loadingContainer.hide();
        }
    }

    /**
     * 处理请求成功的消息
     */
    public void onEventMainThread(@NeverNull SuccessMessageEvent result) {
        // Dispatches on result.code. Only code 459 carries page data and is filtered by request
        // id; 258 and 346 change the lock state.
        switch (result.code) {
            case 459:// 拉取分类列表成功
                // The response counts only if its id equals one of the two stored request ids.
                // isAppending then routes it to the append or the replace path.
                if (threeColumnRequestId == result.requestId || twoColumnRequestId == result.requestId) {
                    PageResult pageResult = (PageResult) result.data;
                    if (isAppending) {
                        appendPageResult(pageResult);
                    } else {
                        applyFirstPageResult(pageResult);
                    }
                }
                break;
            case 258:
                // Applies only to type-4 categories. After recomputing locked, adapters are
                // refreshed only when the result is locked.
                if (null == category || category.type != 4)
                    return;
                // 刷新头部提示
                locked = shouldRequireLogin(category.type);
                if (locked)
                    refreshAdapters(true);
                break;
            case 346:
                // Unlocks a locked type-4 category and refreshes the adapters so the header state
                // follows.
                if (category != null && category.type == 4 && locked) {
                    locked = false;
                    refreshAdapters(false);
                }
                break;
        }
    }

    /**
     * 刷新adapter数据
     */
    private void refreshAdapters(boolean showHeader) {
        // Sets each existing, non-empty adapter's header visibility to the current locked value
        // and rebinds it completely. Adapters that are null or have no items are skipped.
        if (showHeader) {
            if (threeColumnAdapter != null && threeColumnAdapter.getItemCount() > 0) {
                threeColumnAdapter.setHeaderVisible(locked);
                threeColumnAdapter.notifyDataSetChanged();
            }
            if (twoColumnAdapter != null && twoColumnAdapter.getItemCount() > 0) {
                twoColumnAdapter.setHeaderVisible(locked);
                twoColumnAdapter.notifyDataSetChanged();
            }
        } else {
            if (threeColumnAdapter != null && threeColumnAdapter.getItemCount() > 0) {
                threeColumnAdapter.setHeaderVisible(locked);
                threeColumnAdapter.notifyDataSetChanged();
            }
            if (twoColumnAdapter != null && twoColumnAdapter.getItemCount() > 0) {
                twoColumnAdapter.setHeaderVisible(locked);
                twoColumnAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 第一页响应
     */
    private void applyFirstPageResult(@NeverNull PageResult result) {
        // Stops the refresh indicator and hides the overlay, then replaces the list for the
        // current layout. The cursor is stored even when the page is empty, and the bind call
        // below decides again whether the no-content text shows.
        pullContainer.refreshComplete();
        loadingContainer.hide();
        if (listType == 1) {// 三列
            threeColumnItems.clear();
            threeColumnCursor = result.getCursor();
            if (result.getItems() != null && result.getItems().size() > 0) {
                threeColumnItems.addAll(result.getItems());
            } else {
                loadingContainer.showNoContentText(R.string.find_null_tip);
            }

            bindThreeColumnList();
        } else if (listType == 4) {// 两列
            twoColumnItems.clear();
            twoColumnCursor = result.getCursor();
            if (result.getItems() != null && result.getItems().size() > 0) {
                //去掉recCover为空的漫画
                List<DownloadItem> downloadItems = removeEmptyItems(result.getItems());
                if (downloadItems.size() > 0)
                    twoColumnItems.addAll(downloadItems);
            } else {
                loadingContainer.showNoContentText(R.string.find_null_tip);
            }

            bindTwoColumnList();
        }
    }

    /**
     * 加载更多
     */
    private void appendPageResult(@NeverNull PageResult result) {
        // An empty or null page changes nothing, not even the cursor. Otherwise the adapter built
        // by the last bind gets the new cursor before the items are added.
        if (listType == 1) {
            if (result.getItems() != null && result.getItems().size() > 0) {
                threeColumnCursor = result.getCursor();
                threeColumnAdapter.setNextToken(threeColumnCursor);

                threeColumnItems.addAll(result.getItems());
                // The inserted range starts at the adapter's count minus one, taken after the
                // items were added to the shared list.
                threeColumnAdapter.notifyItemRangeInserted(threeColumnAdapter.getItemCount() - 1, result.getItems().size());
            }
        } else if (listType == 4) {
            if (result.getItems() != null && result.getItems().size() > 0) {
                twoColumnCursor = result.getCursor();
                twoColumnAdapter.setNextToken(twoColumnCursor);

                // Items without a cover are dropped. If none remain, the adapter's last position
                // is removed, and the cursor has already advanced, so the next load-more continues
                // after this page.
                List<DownloadItem> downloadItems = removeEmptyItems(result.getItems());
                if (downloadItems.size() > 0) {
                    twoColumnItems.addAll(downloadItems);

                    twoColumnAdapter.notifyItemRangeInserted(twoColumnAdapter.getItemCount() - 1, downloadItems.size());
                    twoColumnAdapter.refreshAvailableIds();
                } else {
                    twoColumnAdapter.notifyItemRemoved(twoColumnAdapter.getItemCount() - 1);
                }
            }
        }
    }

    /**
     * 过滤空的封面字段
     *
     * @param downloadItems downloadItems
     * @return List<DownloadItem>
     */
    private @NeverNull
    List<DownloadItem> removeEmptyItems(List<DownloadItem> downloadItems) {
        // Removes items whose recCover is null or empty from the given list and returns that same
        // list. Removing through the iterator avoids the ConcurrentModificationException that
        // list.remove would raise inside a for-each loop.
        Iterator<DownloadItem> iterator = downloadItems.iterator();
        while (iterator.hasNext()) {
            DownloadItem item = iterator.next();
            if (TextUtils.isEmpty(item.getRecCover())) {
                iterator.remove();
            }
        }
        return downloadItems;
    }

    /**
     * Unlocks only when the three-column adapter exists, and only that adapter's header is hidden.
     * With no three-column adapter, locked stays true.
     */
    public void onEventMainThread(BuySuccessEvent result) {
        if (locked) {
            if (threeColumnAdapter != null) {
                locked = false;
                threeColumnAdapter.setHeaderVisible(false);
                threeColumnAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 发现二级页签的漫画分类布局切换
     */
    public void onEventMainThread(CategoryTypeEvent event) {
        // Picks up the newly chosen layout from the shared filter, then reloads.
        listType = CacheFiles.filterOrder;
        reloadForCategoryType();
    }

    /**
     * 当前页签可见时重新加载第一页
     */
    private void reloadForCategoryType() {
        // A visible tab reloads at once; otherwise setLoading(false) is called on the base
        // fragment.
        if (isVisibleTab()) {
            loadFirstPage();
        } else {
            setLoading(false);
        }
    }

    /**
     * Ignores null events, types other than 7, and requests while the parent FindFragment is not
     * showing this category, so only the visible category fetches its next page.
     */
    public void onEventMainThread(@Nullable LoadMoreEvent event) {
        if (event == null) {
            return;
        }

        if (event.type != 7) {
            return;
        }

        FindFragment findFragment = (FindFragment) getParentFragment();
        if (findFragment == null || !findFragment.isCurrentCategory(category)) {
            return;
        }
        if (listType == 1) {
            // isAppending is set before sending, so the matching success goes to appendPageResult.
            // The stored cursor is sent with true as the last argument.
            isAppending = true;
            threeColumnRequestId = ScoreManager.getInstance().sendStringThreeIntBool(threeColumnCursor, CacheFiles.filterType, CacheFiles.filterSubType, listType, true);
        } else if (listType == 4) {
            isAppending = true;
            twoColumnRequestId = ScoreManager.getInstance().sendStringThreeIntBool(twoColumnCursor, CacheFiles.filterType, CacheFiles.filterSubType, listType, true);
        }

    }

    /**
     * Handles only failures of code 459 whose id matches a stored request, and always stops the
     * refresh indicator.
     */
    public void onEventMainThread(@NeverNull ErrorMessageEvent result) {
        if (result.code != 459) {
            return;
        }
        if (threeColumnRequestId != result.requestId && twoColumnRequestId != result.requestId) {
            return;
        }

        pullContainer.refreshComplete();
        // With no items in the current layout, every error code shows the full load-error state.
        // With items already shown, the list stays and a toast appears instead: -61410 shows
        // common_error_network, -61408 shows common_error_no_network, and anything else shows
        // common_error_load_error.
        if (listType == 1 && threeColumnItems.size() == 0
                || listType == 4 && twoColumnItems.size() == 0) {
            switch (result.errorCode) {
                case -61410:
                    loadingContainer.showLoadError();
                    break;
                case -61408:
                    loadingContainer.showLoadError();
                    break;
                default:
                    loadingContainer.showLoadError();
                    break;
            }
        } else {
            switch (result.errorCode) {
                case -61410:
                    ToastUtil.showResourceToast(getActivity(), R.string.common_error_network);
                    break;
                case -61408:
                    ToastUtil.showResourceToast(getActivity(), R.string.common_error_no_network);
                    break;
                default:
                    ToastUtil.showResourceToast(getActivity(), R.string.common_error_load_error);
                    break;
            }
        }

    }

    /**
     * Both retry callbacks resend the first-page request with category.url and the literal layout
     * value for the current listType, then show the loading state. A click on the no-content state
     * does nothing.
     */
    @NeverNull
    private LoadingStateContainer.StateListener loadingListener = new LoadingStateContainer.StateListener() {
        @Override
        public void onNoContentClick() {
            // 无数据
        }

        @Override
        public void onLoadErrorRetry() {
            // 加载错误
            if (listType == 1) {
                threeColumnRequestId = ScoreManager.getInstance().sendStringThreeIntBool(category.url, CacheFiles.filterType, CacheFiles.filterSubType, 1, false);
            } else if (listType == 4) {
                twoColumnRequestId = ScoreManager.getInstance().sendStringThreeIntBool(category.url, CacheFiles.filterType, CacheFiles.filterSubType, 4, false);
            }
            loadingContainer.showLoading();
        }

        @Override
        public void onNoNetworkRetry() {
            // 的确无网络
            if (listType == 1) {// 三列显示
                threeColumnRequestId = ScoreManager.getInstance().sendStringThreeIntBool(category.url, CacheFiles.filterType, CacheFiles.filterSubType, 1, false);
            } else if (listType == 4) {// 两列显示
                twoColumnRequestId = ScoreManager.getInstance().sendStringThreeIntBool(category.url, CacheFiles.filterType, CacheFiles.filterSubType, 4, false);
            }
            loadingContainer.showLoading();
        }
    };

    /**
     * Given to pullContainer through setOnExtraCondition. It returns true when the parent is not a
     * FindFragment, and otherwise returns the parent's isScrolledToTop.
     */
    @Override
    public boolean isMet() {
        boolean scrolledToTop = true;
        if (getParentFragment() != null && getParentFragment() instanceof FindFragment) {
            FindFragment findFragment = (FindFragment) getParentFragment();
            scrolledToTop = findFragment.isScrolledToTop();
        }
        return scrolledToTop;
    }

    /**
     * 计算相对列的位置索引
     *
     * @return -1 无效
     */
    private int calcColumnIndex(int position) {
        // Returns the row number only for first-column positions, and -1 otherwise or for other
        // listType values. Three columns: 9 gives 3 and 10 gives -1. Two columns: 4 gives 2 and 5
        // gives -1.
        int realIndex = -1;
        if (listType == 1) {
            if (position % 3 == 0) {
                realIndex = position / 3;
            }
        } else if (listType == 4) {
            if (position % 2 == 0) {
                realIndex = position / 2;
            }
        }
        return realIndex < 20 ? realIndex : realIndex;
    }

    public boolean isVisibleTab() {
        // False with no parent or no context. Otherwise the context is cast to ComicHomeActivity,
        // its current tab index must be 1, and the parent must be showing this category.
        FindFragment fragment = (FindFragment)getParentFragment();
        if (fragment == null || fragment.getContext() == null)
            return false;
        if (((ComicHomeActivity)fragment.getContext()).getCurrentTabIndex() != 1)
            return false;
        return fragment.isCurrentCategory(category);
    }

    @Override
    public void onDestroy() {
        // Unregisters what onCreate registered, so no events reach a destroyed fragment.
        super.onDestroy();
        EventBus.unregister(this);
    }

    /**
     * 上报曝光事件
     */
    private void reportItemExposure(int exposuredIndex) {
        // Skips positions past the end of the list for the current layout, such as the trailing
        // full-width row. The reported position is 1-based: index 0 is sent as "1".
        if (listType == 1) {
            if (threeColumnItems == null || threeColumnItems.isEmpty() || (threeColumnItems.size() - 1) < exposuredIndex)
                return;
            DownloadItem item = threeColumnItems.get(exposuredIndex);
            ClickStats.reportShow(StringDecoder.decode(new byte[]{}),
                    StringDecoder.decode(new byte[]{}), item.getId(),
                    StringDecoder.decode(new byte[]{}), "" + (exposuredIndex + 1));
        } else if (listType == 4) {
            if (twoColumnItems == null || twoColumnItems.isEmpty() || (twoColumnItems.size() - 1) < exposuredIndex)
                return;
            DownloadItem item = twoColumnItems.get(exposuredIndex);
            ClickStats.reportShow(StringDecoder.decode(new byte[]{}),
                    StringDecoder.decode(new byte[]{}), item.getId(),
                    StringDecoder.decode(new byte[]{}), "" + (exposuredIndex + 1));
        }
    }

    /**
     * 处理本页面多列item的边距
     */
    class ThreeColumnDecoration extends RecyclerView.ItemDecoration {
        /**
         * Pixel offsets computed once from dp values: no row top spacing, 10 dp on the outer side
         * of the outer columns, and 5 dp on both sides of the middle column.
         */
        private int rowTopSpacing;
        private int firstColumnLeft;
        private int firstColumnRight;
        private int secondColumnLeft;
        private int secondColumnRight;
        private int thirdColumnLeft;
        private int thirdColumnRight;

        /**
         * Kept so getItemOffsets can convert the 5 dp bottom gap under the locked header row.
         */
        private Context context;

        public ThreeColumnDecoration(@NeverNull Context context) {
            this.context = context;
            rowTopSpacing = CacheFiles.dp(context, 0.0f);
            firstColumnLeft = CacheFiles.dp(context, 10.0f);
            firstColumnRight = CacheFiles.dp(context, 0.0f);
            secondColumnLeft = CacheFiles.dp(context, 5.0f);
            secondColumnRight = CacheFiles.dp(context, 5.0f);
            thirdColumnLeft = CacheFiles.dp(context, 0.0f);
            thirdColumnRight = CacheFiles.dp(context, 10.0f);
        }

        @Override
        public void getItemOffsets(@NeverNull Rect outRect, View view, @NeverNull RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            // The offsets depend on the adapter position and on the fragment's current locked
            // flag, so a change in lock state takes effect at the next layout pass.
            int position = parent.getChildAdapterPosition(view);
            // Locked: position 0 gets only a 5 dp bottom gap. The column is (position-1)%3, and
            // positions 1–3 form the first row with no top offset. Example: position 5 gives
            // (5-1)%3 = 1, the middle column.
            if (locked) {
                if (position == 0) {
                    outRect.set(0, 0, 0, CacheFiles.dp(context, 5.0f));
                    return;
                }
                int rowTop = rowTopSpacing;
                if (position < 4) {
                    rowTop = 0;
                }
                int h = (position - 1) % 3;
                switch (h) {
                    case 0:
                        outRect.set(firstColumnLeft, rowTop, firstColumnRight, 0);
                        break;
                    case 1:
                        outRect.set(secondColumnLeft, rowTop, secondColumnRight, 0);
                        break;
                    case 2:
                        outRect.set(thirdColumnLeft, rowTop, thirdColumnRight, 0);
                        break;
                }
            } else {
                // Unlocked: the position equal to the item count is the trailing full-width row
                // and gets no offsets. The column is position%3, and positions 0–2 form the first
                // row.
                int rowTop = rowTopSpacing;
                if (position == threeColumnItems.size()) {
                    outRect.set(0, 0, 0, 0);
                    return;
                }
                if (position < 3) {
                    rowTop = 0;
                }
                int h = position % 3;

                switch (h) {
                    case 0:
                        outRect.set(firstColumnLeft, rowTop, firstColumnRight, 0);
                        break;
                    case 1:
                        outRect.set(secondColumnLeft, rowTop, secondColumnRight, 0);
                        break;
                    case 2:
                        outRect.set(thirdColumnLeft, rowTop, thirdColumnRight, 0);
                        break;
                }
            }
        }
    }

    /**
     * Two-column spacing: 10 dp on the outer edges and 2.5 dp on each inner side, which makes a 5
     * dp gap between the columns. The bottom spacing is 0 dp.
     */
    class TwoColumnDecoration extends RecyclerView.ItemDecoration {
        private int bottomSpacing;
        private int firstColumnLeft;
        private int firstColumnRight;
        private int secondColumnLeft;
        private int secondColumnRight;

        private Context context;

        public TwoColumnDecoration(@NeverNull Context context) {
            this.context = context;
            bottomSpacing = CacheFiles.dp(context, 0.0f);
            firstColumnLeft = CacheFiles.dp(context, 10.0f);
            firstColumnRight = CacheFiles.dp(context, 2.5f);
            secondColumnLeft = CacheFiles.dp(context, 2.5f);
            secondColumnRight = CacheFiles.dp(context, 10.0f);
        }

        @Override
        public void getItemOffsets(@NeverNull Rect outRect, View view, @NeverNull RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            int position = parent.getChildAdapterPosition(view);

            // Locked: position 0 gets only a 5 dp bottom gap, and the item columns alternate from
            // position 1 using (position-1)%2. Example: position 4 gives 1, the right column.
            if (locked) {
                if (position == 0) {
                    outRect.set(0, 0, 0, CacheFiles.dp(context, 5.0f));
                    return;
                }
                int h = (position - 1) % 2;
                switch (h) {
                    case 0:
                        outRect.set(firstColumnLeft, 0, firstColumnRight, bottomSpacing);
                        break;
                    case 1:
                        outRect.set(secondColumnLeft, 0, secondColumnRight, bottomSpacing);
                        break;
                }
            } else {
                // Unlocked: the column is position%2, so even positions sit on the left and odd
                // positions on the right.
                int h = position % 2;
                switch (h) {
                    case 0:
                        outRect.set(firstColumnLeft, 0, firstColumnRight, bottomSpacing);
                        break;
                    case 1:
                        outRect.set(secondColumnLeft, 0, secondColumnRight, bottomSpacing);
                        break;
                }
            }
        }
    }

    /**
     * 滑动处理
     */
    @NeverNull
    private RecyclerView.OnScrollListener recyclerScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Skips empty lists. Direction is judged only when the first visible position matches
            // the last check: a larger child top means DOWN and a smaller one means UP. Example:
            // with the same first item, a top that goes from -40 to -60 flips the direction to UP.
            // A changed first position only resets the baseline.
            if (recyclerView.getChildCount() == 0)
                return;
            // Stays 0 when the layout manager for the current layout has not been created yet.
            int firstVisiblePos = 0;
            if (scrollChanged) {
                if (listType == 1) {
                    if (threeColumnLayoutManager != null)
                        firstVisiblePos = threeColumnLayoutManager.findFirstVisibleItemPosition();
                } else if (listType == 4) {
                    if (twoColumnLayoutManager != null)
                        firstVisiblePos = twoColumnLayoutManager.findFirstVisibleItemPosition();
                }
                View childView = recyclerView.getChildAt(0);
                int scrollOffset = childView.getTop();
                if (firstVisiblePos == lastFirstVisiblePos) {
                    if (scrollOffset > lastScrollOffset) {
                        if (scrollDirection != ScrollDirectionContract.ScrollDirection.DOWN) {
                            scrollDirection = ScrollDirectionContract.ScrollDirection.DOWN;
                            scrollChanged = true;
                            if (scrollListener != null)
                                scrollListener.onScrollDirectionChanged(scrollDirection);
                        }
                    } else if (scrollOffset < lastScrollOffset) {
                        if (scrollDirection != ScrollDirectionContract.ScrollDirection.UP) {
                            scrollDirection = ScrollDirectionContract.ScrollDirection.UP;
                            scrollChanged = true;
                            if (scrollListener != null)
                                scrollListener.onScrollDirectionChanged(scrollDirection);
                        }
                    }
                    lastScrollOffset = scrollOffset;
                } else {
                    lastScrollOffset = scrollOffset;
                    lastFirstVisiblePos = firstVisiblePos;
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Any non-idle state arms onScrolled; nothing here sets the flag back to false.
            if (newState != RecyclerView.SCROLL_STATE_IDLE)
                scrollChanged = true;
        }
    };

    @NeverNull
    private PullContainer.OnPullListener pullListener = new PullContainer.OnPullListener() {
        @Override
        public void onPullRelease() {

        }

        @Override
        public void onPull(float percent, int state) {
            // When the first child sits exactly at the top and the pull has started (percent above
            // 0), DOWN is reported straight to the listener without updating scrollDirection.
            View childView = recyclerView.getChildAt(0);
            if (null != childView && childView.getTop() == 0) {
                if (percent > 0.0f && scrollListener != null) {
                    scrollListener.onScrollDirectionChanged(ScrollDirectionContract.ScrollDirection.DOWN);
                }
            }
        }
    };
}
