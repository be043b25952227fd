/*
 * Fragment showing one channel in a single RecyclerView that switches between a linear list
 * (currentTab 1) and a three-column grid (currentTab 4). Each mode keeps its own items, cursor,
 * adapter, request id and loaded flag. Requests go through ScoreManager, and responses arrive as
 * EventBus events matched by request id. Each response either replaces the tab's data or appends a
 * page, depending on loadingMore. Scroll and pull listeners report direction changes to an outside
 * ScrollListener. Exposure callbacks log positions while this channel is current in its parent
 * FindFragment.
 */
package app.core;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ScrollDirectionContract.ScrollDirection;
import app.core.ScrollDirectionContract.ScrollListener;

import com.valtazo.util.CategoryTypeEvent;
import com.valtazo.util.ErrorMessageEvent;
import com.valtazo.util.LoadMoreEvent;
import com.valtazo.util.SuccessMessageEvent;
import com.valtazo.util.TabChangeEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.view.LoadingStateContainer;
import com.netease.cartoonreader.widget.pulltorefresh.common.PullGridLayoutManager;
import com.netease.cartoonreader.widget.pulltorefresh.common.PullLinearLayoutManager;
import com.netease.cartoonreader.widget.pulltorefresh.common.UgcPullContainer;

import java.util.ArrayList;
import java.util.List;

public class UgcListFragment extends BaseFragment implements ExtraConditionListener {
    /**
     * Created once in setupRecyclerView and passed to every new linear adapter, so it is cleared
     * and refilled rather than replaced.
     */
    private List<DownloadItem> linearItems;
    @Nullable2
    private ItemAdapter2 linearAdapter;
    /**
     * 1 selects the linear list and 4 the grid. Any other value makes loadData, load-more and
     * refreshCurrentTab do nothing.
     */
    private int currentTab = 1;
    /**
     * 下一页游标
     */
    @Nullable2
    private String nextCursor;
    @Nullable2
    private PullLinearLayoutManager linearLayoutManager;
    private PullGridLayoutManager gridLayoutManager;
    @Nullable2
    private PullContainer.OnPullListener pullListener=new PullContainer.OnPullListener() {
        @Override
        public void onPull(float scale, int state) {
            // When the first child sits exactly at the top and the pull amount is positive, the
            // listener is told the direction is DOWN.
            View topChild = recyclerView.getChildAt(0);
            if (topChild != null && topChild.getTop() == 0 && scale > 0 && scrollListener != null) {
                scrollListener.onScrollDirectionChanged(ScrollDirection.DOWN);
            }
        }

        @Override
        public void onPullRelease() {

        }
    };
    private List<SectionConfig> linearTopics;
    @Nullable2
    private String gridNextCursor;
    /**
     * Id of the latest request for each mode, -1 before any is sent. Events carrying any other id
     * are ignored, so a response to an older request is dropped.
     */
    private int gridRequestId = -1;
    private int linearRequestId = -1;
    private List<DownloadItem> gridItems;
    @Nullable2
    private ItemAdapter2 gridAdapter;
    /**
     * Set once a mode's first page has been applied. Switching back to a loaded mode rebuilds its
     * adapter from the kept lists instead of requesting again.
     */
    private boolean linearLoaded;
    private boolean gridLoaded;
    private RecyclerView recyclerView;
    private UgcPullContainer pullContainer;
    @Nullable2
    private GridSpacingDecoration gridDecoration;
    private int tabType;
    private LoadingStateContainer loadingContainer;
    /**
     * True while a next-page request is pending, so the next success event appends instead of
     * replacing. Every fresh load and every tab event clears it.
     */
    private boolean loadingMore;
    @Nullable2
    private SectionConfig channel;
    @Nullable2
    private PlaceholderDecoration linearDecoration;
    @NonNull2
    public static UgcListFragment newInstance(int index, SectionConfig channel) {
        UgcListFragment fragment = new UgcListFragment();
        Bundle args = new Bundle();
        args.putInt(StringDecoder.decode(new byte[] {}), index);
        args.putParcelable(StringDecoder.decode(new byte[] {}), channel);
        fragment.setArguments(args);
        return fragment;
    }

    public void setScrollListener(ScrollDirectionContract.ScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.register(this);
        Bundle arguments = getArguments();
        // A missing index becomes -1.
        tabType = getArguments().getInt(StringDecoder.decode
                                        (new byte[] {}),
                                        -1);
        channel = arguments.getParcelable(StringDecoder.decode(new byte[] {}));
        if (channel == null) {
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, @Nullable2 ViewGroup container,
                                       @Nullable2 Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.f_, container, false);
        bindViews(root);
        // Only the fragment with tabType 0, or one restored from saved state, loads at once. The
        // others wait for canLoad or an event.
        if (savedInstanceState != null || tabType == 0) {
            loadData();
        }
        return root;
    }

    private void bindViews(View root) {
        pullContainer = root.findViewById(R.id.pull_container);
        pullContainer.setOnRefreshListener(new PullContainer.OnRefreshListener2<RelativeLayout>() {
            @Override public void onPullDownToRefresh(PullContainer<RelativeLayout> refreshView) {
                // A pull-down reloads the first page of whichever mode is current; pull-up does
                // nothing because paging comes from LoadMoreEvent.
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullContainer<RelativeLayout> refreshView) {
            }
        });
        // Hands isMet to the pull container as its extra condition.
        pullContainer.setOnExtraCondition(this);
        RelativeLayout refreshableView = pullContainer.getRefreshableView();
        recyclerView = refreshableView.findViewById(R.id.ugc_recyclerview);
        setupRecyclerView();
        recyclerView.addOnScrollListener(recyclerScrollListener);
        pullContainer.setOnPullListener(pullListener);
        loadingContainer = root.findViewById(R.id.loading_state_layout);
        loadingContainer.setDefaultListener(loadingListener);
    }

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull2 RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 惯性滑动时暂停，静止或拖动时恢复
                if (newState != 0 && newState != 1) {
                    ImageLoader2.pauseRequests();
                } else {
                    ImageLoader2.clearDiskCacheIfNeeded(recyclerView.getContext());
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // The lists must exist before setupLinearList builds the first adapter over them. Linear
        // mode is the starting layout, matching the initial currentTab of 1.
        linearItems = new ArrayList<>();
        linearTopics = new ArrayList<>();
        gridItems = new ArrayList<>();
        setupLinearList();
        setupExposure();
    }

    /**
     * 添加推荐数据曝光功能
     */
    private void setupExposure() {
        // Exposure tracking is attached only if the RecyclerView implements ExposureTrackable.
        if (recyclerView instanceof ExposureTrackable) {
            ExposureTrackable trackable = (ExposureTrackable) recyclerView;
            trackable.setExposureDetector(new StickyHeaderHelper());
            trackable.setExposureListener(new ExposureListener() {
                @Override public void onExposure(View itemView, int position) {
                    // Logs only while this channel is current in the parent, and only for
                    // positions that toExposurePosition maps to 0 or above.
                    if (isChannelVisible()) {
                        position = toExposurePosition(position);
                        if (position >= 0) {
                            Analytics.resetAll(
                                    StringDecoder.decode(new byte[] {}),
                                    channel.text,String.valueOf(position));

                        }
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (recyclerView != null) {
            ((ExposureTrackable)recyclerView).checkExposure();
        }
    }

    /**
     * Reruns the exposure check on demand. Before onCreateView has bound recyclerView, it does
     * nothing.
     */
    public void refreshExposure() {
        if (recyclerView == null) {
            return;
        }
        ((ExposureTrackable)recyclerView).checkExposure();
    }

    /*
    * 加载子分类的列表数据
    * */
    private void loadData() {
        // A fresh load always replaces data. Clearing loadingMore routes the matching success to
        // applyPageData, and resetting the cursor restarts paging. Storing the new request id
        // makes an older response for the same mode be ignored.
        loadingMore = false;
        switch (currentTab) {
            case 1:
                nextCursor = null;
                linearRequestId = ScoreManager.getInstance().sendStringIntBool(channel.url, currentTab, false);
                break;
            case 4:
                gridNextCursor = null;
                gridRequestId = ScoreManager.getInstance().sendStringIntBool(channel.url, currentTab, false);
                break;
        }
    }

    /**
     * The mode comes from the static CacheFiles.filterOrder before the first page is requested,
     * and the method always reports true.
     */
    @Override protected boolean canLoad() {
        currentTab = CacheFiles.filterOrder;
        loadData();
        return true;
    }

    public void onEventMainThread(@NonNull2 TabChangeEvent event) {
           int index = event.tabIndex;
           loadingMore = false;
            switchTab(index);
    }
    /**
     * 切换tab
     * */
    private void switchTab(int index) {
        // Tab index 0 maps to the linear mode and 1 to the grid. Any other index leaves currentTab
        // unchanged.
        switch (index) {
            case 0:
                currentTab = 1;
                // An unloaded mode is requested from the channel URL. The previous adapter stays
                // on screen until the response arrives and applyPageData rebuilds the list.
                if (!linearLoaded) {
                    linearRequestId = ScoreManager.getInstance().sendStringIntBool(channel.url, currentTab, false);
                }else {
                    setupLinearList();
                }
                break;
            case 1:
                currentTab = 4;
                if (!gridLoaded) {
                    gridRequestId = ScoreManager.getInstance().sendStringIntBool(channel.url, currentTab, false);
                }else {
                    setupGridList();
                }
                break;
        }
    }

    public void onEventMainThread(@Nullable2 LoadMoreEvent event) {
        // Only load-more events of type 8 are handled. The stored next cursor is sent in place of
        // the channel URL, with the flag true, and the response is appended.
        if (event == null || event.type != 8) {
            return;
        }
        switch (currentTab) {
            case 1:
                loadingMore = true;
                linearRequestId = ScoreManager.getInstance().sendStringIntBool(nextCursor, currentTab,true);
                break;
            case 4:
                loadingMore = true;
                gridRequestId = ScoreManager.getInstance().sendStringIntBool(gridNextCursor, currentTab, true);
                break;
        }
    }

    public void onEventMainThread(@NonNull2 SuccessMessageEvent event) {
        if (event.code != 497) {
            return;
        }
        // A response matching either mode's id is accepted, then applied to whichever mode is
        // current.
        if (linearRequestId != event.requestId && gridRequestId != event.requestId) {
            return;
        }
        loadingContainer.hide();
        // event.data must be a PageResult; any other type throws ClassCastException here.
        PageResult pageData = (PageResult) event.data;
        if (loadingMore) {
            appendPageData(pageData);
        } else {
            applyPageData(pageData);
        }
    }

    /**
     * Replaces the current mode's items, and topics for the linear mode, with the first page. It
     * then stores the next cursor and rebuilds the adapter. A null or empty item list leaves the
     * mode empty but still marks it loaded.
     */
    @SuppressWarnings("ConstantConditions") private void applyPageData(@NonNull2 PageResult pageResult) {
        pullContainer.refreshComplete();
        switch (currentTab) {
            case 1:
                linearLoaded = true;
                linearItems.clear();
                linearTopics.clear();
                nextCursor = pageResult.getNextCursor();
                if (pageResult.getItems() != null && pageResult.getItems().size() > 0) {
                    linearItems.addAll(pageResult.getItems());
                }
                if (pageResult.getTopics() != null && pageResult.getTopics().size() > 0) {
                    linearTopics.addAll(pageResult.getTopics());
                }
                setupLinearList();
                break;
            case 4:
                gridLoaded = true;
                gridItems.clear();
                gridNextCursor = pageResult.getNextCursor();
                if (pageResult.getItems() != null && pageResult.getItems().size() > 0) {
                    gridItems.addAll(pageResult.getItems());
                }
                setupGridList();
                break;
        }
    }

    /**
     * Adds the next page to the current mode and passes the new cursor to its adapter. A null or
     * empty page changes nothing, not even the cursor, so the next load-more sends the same cursor
     * again.
     */
    @SuppressWarnings("ConstantConditions") private void appendPageData(PageResult pageResult) {
        List<DownloadItem> items = pageResult.getItems();
        if (items != null && items.size() > 0) {
            switch (currentTab) {
                case 1:
                    linearItems.addAll(pageResult.getItems());
                    linearAdapter.notifyItemRangeChanged(linearAdapter.getItemCount() - 1,
                                                         pageResult.getItems().size());
                    nextCursor = pageResult.getNextCursor();
                    linearAdapter.setCursor(nextCursor);
                    break;
                case 4:
                    gridItems.addAll(pageResult.getItems());
                    gridAdapter.notifyItemRangeChanged(gridAdapter.getItemCount() - 1, items.size());
                    gridNextCursor = pageResult.getNextCursor();
                    gridAdapter.setCursor(gridNextCursor);
                    break;
            }
        }
    }

    /**
     * Puts the shared RecyclerView into list mode. The layout manager and decoration are created
     * once and reused. Both decorations are removed before the linear one is added, so they never
     * stack. A new adapter is built over the kept lists with the saved cursor.
     */
    private void setupLinearList() {
        if (linearLayoutManager == null) {
            linearLayoutManager = new PullLinearLayoutManager(getActivity(), recyclerView);
        }
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.removeItemDecoration(gridDecoration);
        recyclerView.removeItemDecoration(linearDecoration);
        if (linearDecoration == null) {
            linearDecoration = new PlaceholderDecoration(getActivity());
        }
        recyclerView.addItemDecoration(linearDecoration);
        linearAdapter = new ItemAdapter2(getActivity(), this, channel, linearItems, linearTopics,
                1);
        recyclerView.setAdapter(linearAdapter);
        linearAdapter.setCursor(nextCursor);
    }

    private void setupGridList() {
        if (gridLayoutManager == null) {
            gridLayoutManager = new PullGridLayoutManager(getActivity(), 3, recyclerView);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override public int getSpanSize(int position) {
                    // Position 0 and every position after the items take all three spans; item
                    // positions 1 to size take one each. Example: with 6 items, positions 1 to 6
                    // fill two rows and position 7 spans a whole row.
                    if (position > 0 && position < gridItems.size() + 1) {
                        return 1;
                    }
                    return 3;
                }
            });
        }
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.removeItemDecoration(gridDecoration);
        recyclerView.removeItemDecoration(linearDecoration);
        if (gridDecoration == null) {
            gridDecoration = new GridSpacingDecoration(getActivity());
        }
        recyclerView.addItemDecoration(gridDecoration);
        // The grid adapter gets no topics list, unlike the linear one.
        gridAdapter = new ItemAdapter2(getActivity(), this, channel, gridItems, null,
                4);
        recyclerView.setAdapter(gridAdapter);
        gridAdapter.setCursor(gridNextCursor);
    }

//此处所有tab共用一个点击刷新页面逻辑
    public void onEventMainThread(CategoryTypeEvent event) {
        // Every registered instance rereads the static filter order on this event and refreshes
        // its current mode.
        currentTab = CacheFiles.filterOrder;
        refreshCurrentTab();
    }

    private void refreshCurrentTab() {
        switch (currentTab) {
            case 1:
               // While the channel is current, an unloaded mode shows the spinner and sends a
               // request, and a loaded one is rebuilt from kept data. A hidden channel is rebuilt
               // only if loaded; otherwise setLoading(false) is called and nothing is requested.
               if (isChannelVisible()) {
                    if (!linearLoaded) {
                        loadingContainer.showLoading();
                        linearRequestId =
                                ScoreManager.getInstance().sendStringIntBool(channel.url, currentTab,
                                             false);
                    } else {
                        loadingContainer.hide();
                        setupLinearList();
                    }
                } else if (linearLoaded) {
                    loadingContainer.hide();
                    setupLinearList();
                } else {
                    setLoading(false);
                }
                break;
           case 4:
                if (isChannelVisible()) {
                    if (!gridLoaded) {
                        loadingContainer.showLoading();
                        gridRequestId =
                                ScoreManager.getInstance().sendStringIntBool(channel.url, currentTab,
                                        false);
                    } else {
                        loadingContainer.hide();
                        setupGridList();
                    }
                } else if (gridLoaded) {
                    loadingContainer.hide();
                    setupGridList();
                } else {
                    setLoading(false);
                }
                break;
        }
    }

    public void onEventMainThread(@NonNull2
                                  ErrorMessageEvent event) {
        // Errors pass the same code and request-id filter as successes. The refresh and loading UI
        // are closed before a toast chosen by errorCode.
        if (event.code != 497) {
            return;
        }
        if (linearRequestId != event.requestId && gridRequestId != event.requestId) {
            return;
        }
        pullContainer.refreshComplete();
        loadingContainer.hide();
        switch (event.errorCode) {
            // -61408 shows the no-network message, -61410 the network-error message, and any other
            // code the load-error message.
            case -61408:
                ToastUtil.showResourceToast(getActivity(), R.string.common_error_no_network);
                break;
            case -61410:
                ToastUtil.showResourceToast(getActivity(), R.string.common_error_network);
                break;
            default:
                ToastUtil.showResourceToast(getActivity(), R.string.common_error_load_error);
        }
    }

    @Override public boolean isMet() {
        // When nested in a FindFragment, reports that parent's isScrolledToTop; otherwise always
        // true.
        if (getParentFragment() != null && getParentFragment() instanceof FindFragment) {
            return ((FindFragment) getParentFragment()).isScrolledToTop();
        } else {
            return true;
        }
    }
    ///////////////////////////////////////////////////////////////////////////
    // RecyclerView滚动控制
    ///////////////////////////////////////////////////////////////////////////
    private int lastFirstPosition;
    /**
     * lastFirstPosition and lastTop keep the first visible position and its child's top from the
     * previous onScrolled call. Direction is judged only while that position stays the same.
     */
    private int lastTop;
    @NonNull2
    private ScrollDirection scrollDirection = ScrollDirection.DOWN;
    /**
     * Starts false, so onScrolled ignores scrolls until the first non-idle scroll state. It is set
     * to true there and is not cleared anywhere in this class.
     */
    private boolean scrollDirty;
    private ScrollListener scrollListener;
    @NonNull2
    private RecyclerView.OnScrollListener recyclerScrollListener =new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (recyclerView.getChildCount() == 0) {
                return;
            }
            if (!scrollDirty) {
                return;
            }
            int firstPos = 0;
            switch (currentTab) {
                case 1:
                    if (linearLayoutManager != null) {
                        firstPos = linearLayoutManager.getFirstVisiblePosition();
                    }
                    break;
                case 4:
                    if (gridLayoutManager != null) {
                        firstPos = gridLayoutManager.getFirstVisiblePosition();
                    }
                    break;
            }
            // Example: same first position and top going from -20 to -50 means content moved up,
            // so direction becomes UP; -50 to -20 gives DOWN. The listener hears only changes, not
            // repeats.
            int top = recyclerView.getChildAt(0).getTop();
            if (firstPos == lastFirstPosition) {
                if (top > lastTop
                        && scrollDirection != ScrollDirection.DOWN) {
                    scrollDirection = ScrollDirection.DOWN;
                    scrollDirty = true;
                    if (scrollListener != null) {
                        scrollListener.onScrollDirectionChanged(scrollDirection);
                    }
                }
                else if (top < lastTop
                        && scrollDirection != ScrollDirection.UP) {
                    scrollDirection = ScrollDirection.UP;
                    scrollDirty = true;
                    if (scrollListener != null) {
                        scrollListener.onScrollDirectionChanged(scrollDirection);
                    }
                }
                lastTop = top;
            } else {
                // When the first visible position changes, only the reference values are updated,
                // so no direction is reported for that call.
                lastTop = top;
                lastFirstPosition = firstPos;
            }
        }
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState != 0) {
                scrollDirty = true;
            }
        }
    };

///////////////////////////////////////////////////////////////////////////
// 曝光数据统计相关
///////////////////////////////////////////////////////////////////////////
    /**
     * 根据实际adapter position计算出列表真正的position
     */
    private int toExposurePosition(int adapterPosition) {
        // Linear positions pass through unchanged. In the grid, position 0 maps to 0 and others
        // are first shifted down by one. Only shifted values divisible by 3 map to value/3, and
        // results of 20 or more give -1. Examples: 1 gives 0, 4 gives 1, 2 gives -1, 61 gives -1.
        // Other modes give -1.
        switch (currentTab) {
            case 1:
                return adapterPosition;
           case 4:
                if (adapterPosition == 0) {
                    return 0;
                } else {
                    adapterPosition--;
                    if (adapterPosition % 3 == 0) {
                        adapterPosition /= 3;
                        if (adapterPosition >= 20) {
                            return -1;
                        } else {
                            return adapterPosition;
                        }
                    } else {
                        return -1;
                    }
                }
            default:
                return -1;
        }
    }
    public boolean isChannelVisible() {
        // Casts the parent directly, so a parent of another type throws. The result is true only
        // when a FindFragment parent reports this channel as its current category.
        FindFragment fragment = (FindFragment) getParentFragment();
        return fragment != null && fragment.isCurrentCategory(channel);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register in onCreate, so events stop reaching a destroyed fragment.
        EventBus.unregister(this);
    }

    /**
     * 缺省界面点击重试
     */
    @NonNull2
    private LoadingStateContainer.StateListener loadingListener = new LoadingStateContainer.StateListener() {
        @Override public void onNoContentClick() {
        }

        @Override
        public void onLoadErrorRetry() {
            // Both retry callbacks reload the current mode's first page and show the loading
            // state; the no-content click does nothing.
            loadData();
            loadingContainer.showLoading();
        }

        /**
         * 无网络状态
         */
        @Override public void onNoNetworkRetry() {
            loadData();
            loadingContainer.showLoading();
        }
    };

    /**
     * Adds no offsets; it only fills the linear-mode decoration slot that setupLinearList and
     * setupGridList remove and add.
     */
    class PlaceholderDecoration extends RecyclerView.ItemDecoration {
        public PlaceholderDecoration(Context context) {
        }
    }

    /**
     * grid item间隔
     */
    class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        private int outerLeft, outerRight;
        private int innerLeft, innerRight;
        private int centerSpacing;
        private int edgeSpacing;
        public GridSpacingDecoration(@NonNull2 Context context) {
            // Every spacing is given in dp and converted once through CacheFiles.dpToPx.
            edgeSpacing = CacheFiles.dpToPx(context, 10);
            centerSpacing = CacheFiles.dpToPx(context, 0);
            innerLeft = CacheFiles.dpToPx(context, 5);
            innerRight = CacheFiles.dpToPx(context, 5);
            outerLeft = CacheFiles.dpToPx(context, 0);
            outerRight = CacheFiles.dpToPx(context, 10);
        }

        @Override
        public void getItemOffsets(@NonNull2 Rect outRect, View view, @NonNull2 RecyclerView parent,
                          RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Position 0 gets no offsets. The position just after the items gets edge spacing on
            // its left and bottom. Other positions cycle by position % 3: 1, 4, 7 take the
            // left-column offsets, 2, 5, 8 the middle and 3, 6, 9 the right, matching the one-span
            // items that start at adapter position 1.
            final int position = parent.getChildAdapterPosition(view);
            if (position == 0) {
                outRect.set(0, 0, 0, 0);
            } else if (position == gridItems.size() + 1) {
                outRect.set(edgeSpacing, 0, 0, edgeSpacing);
            } else {
                switch (position % 3) {
                    case 0:
                        // 右边
                        outRect.set(outerLeft, 0, outerRight, 0);
                        break;
                    case 1:
                        // 左边
                        outRect.set(edgeSpacing, 0, centerSpacing, 0);
                        break;
                    case 2:
                        // 中间
                        outRect.set(innerLeft, 0, innerRight, 0);
                        break;
                }
            }
        }
    }
}
