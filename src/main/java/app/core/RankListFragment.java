/*
 * Shows one rank category as a paged pull-to-refresh list. onCreate reads the category and tab
 * position from the arguments and registers with ObjectRegistry, which is undone in onDestroy, and
 * onCreateView builds the views. Every load stores the request id returned by ScoreManager, and
 * the onEventMainThread handlers act only on events that carry that id. The loadingMore flag then
 * decides whether a page replaces the list or is appended to it. A scroll listener reports
 * direction changes to an optional listener, and an exposure listener reports item exposures while
 * this tab is the current one.
 */
package app.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valtazo.util.BuySuccessEvent;
import com.valtazo.util.ErrorMessageEvent;
import com.valtazo.util.SuccessMessageEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.RankActivity;
import com.netease.cartoonreader.transaction.data.CategoryInfo;
import com.netease.cartoonreader.view.LoadingStateContainer;
import com.netease.cartoonreader.widget.pulltorefresh.common.PullLinearLayoutManager;
import com.netease.cartoonreader.widget.pulltorefresh.common.PullToRefreshRecyclerView;
import com.netease.exposurestatis.view.ExposureRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class RankListFragment extends BaseFragment {
    @Nullable2
    private CategoryInfo category;
    private int position;
    private String url;

    /**
     * -1 until the first load; each new load overwrites it, so a response to an earlier request no
     * longer matches and is ignored.
     */
    private int requestId = -1;
    private int type;
    /**
     * Next-page value from the last response, used by loadNextPage and passed to the list's
     * loading footer.
     */
    private String nextPage;
    private List<DownloadItem> items;

    private PullToRefreshRecyclerView recyclerView;
    private LoadingStateContainer loadingState;
    private PullLinearLayoutManager layoutManager;
    @Nullable2
    private SubComicAdapter adapter;
    /**
     * Set by any non-idle scroll state; onScrolled ignores callbacks until it is true.
     */
    private boolean scrolled;
    private int lastTop, lastPosition;
    private boolean loadingMore;

    private ScrollDirectionContract.ScrollListener directionListener;

    @Marker
    public static RankListFragment newInstance(CategoryInfo category, int position) {
        RankListFragment fragment = new RankListFragment();
        Bundle args = new Bundle();
        // These keys must be the same ones onCreate reads back.
        args.putParcelable(StringDecoder.decode(new byte[]{}), category);
        args.putInt(StringDecoder.decode(new byte[]{}), position);
        fragment.setArguments(args);
        return fragment;
    }

    public void setDirectionListener(ScrollDirectionContract.ScrollListener directionListener) {
        this.directionListener = directionListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ObjectRegistry.register(this);

        Bundle args = getArguments();
        category = args.getParcelable(StringDecoder.decode(new byte[]{}));
        position = args.getInt(StringDecoder.decode(new byte[]{}));
        // Without a category, url and type keep their defaults and no exposure or header logic can
        // use it.
        if (category == null) {
            return;
        }
        url = category.url;
        type = category.type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable2 ViewGroup container, @Nullable2 Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ex, container, false);
        initViews(root);
        // Only the first tab, or a restored fragment, loads at once; other tabs wait for canLoad.
        if (savedInstanceState != null || position == 0) {
            loadFirstPage();
        }
        return root;
    }

    private void loadFirstPage() {
        loadingMore = false;
        // Clearing loadingMore sends the matching response to showFirstPage, which replaces the
        // list.
        requestId = ScoreManager.getInstance().sendIntStringBoolBool(type, url, true, false);
    }

    private void loadNextPage() {
        loadingMore = true;
        // Requests the page named by the last response, and the response is appended through
        // appendPage.
        requestId = ScoreManager.getInstance().sendIntStringBoolBool(type, nextPage, true, false);
    }

    @Marker
    private PullToRefreshRecyclerView.LoadingListener refreshListener = new PullToRefreshRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
            loadFirstPage();
        }

        @Override
        public void onReachBottom() {
            loadNextPage();
        }

        @Override
        public void onLoadMore() {

        }
    };

    @Marker
    private LoadingStateContainer.StateListener loadingListener = new LoadingStateContainer.StateListener() {
        @Override
        public void onLoadErrorRetry() {
            loadFirstPage();
            // The retry request is sent first, then the loading view replaces the error view.
            loadingState.showLoading();
        }

        @Override
        public void onNoNetworkRetry() {
            loadFirstPage();
            loadingState.showLoading();
        }

        @Override
        public void onNoContentClick() {

        }
    };

    private void initViews(View root) {
        items = new ArrayList<>();
        loadingState = root.findViewById(R.id.loading_state_layout);
        loadingState.setDefaultListener(loadingListener);
        initRecyclerView(root);
    }

    private void initRecyclerView(View root) {
        recyclerView = root.findViewById(R.id.category_rank_recyclerview);
        layoutManager = new PullLinearLayoutManager(getActivity(), recyclerView.getRefreshableView());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.getRefreshableView().addOnScrollListener(scrollListener);
        recyclerView.setOnLoadingListener(refreshListener);
        initExposure();
    }

    private boolean isCurrentCategory() {
        // Returns false when the host is not a RankActivity, which silences exposure reporting.
        if (getActivity() != null && getActivity() instanceof RankActivity) {
            return ((RankActivity) getActivity()).isCurrentTab(category);
        }
        return false;
    }

    private void initExposure() {
        RecyclerView recyclerView = this.recyclerView.getRefreshableView();
        if (recyclerView instanceof ExposureTrackable) {
            ExposureTrackable exposureTrackable = (ExposureTrackable) recyclerView;
            exposureTrackable.setExposureDetector(new StickyHeaderHelper());
            exposureTrackable.setExposureListener(new ExposureListener() {
                @Override
                public void onExposure(View childView, int adapterPosition) {
                    // Hidden tabs still lay out items, so exposures are dropped unless this
                    // category is the selected tab.
                    if (!isCurrentCategory()) {
                        return;
                    }
                    // Category types other than 1, 3, 9 and 5 report nothing.
                    switch (category.type) {
                        case 1:
                            CompatStubs.reportEvent("");
                            break;
                        case 3:
                            CompatStubs.reportEvent("");
                            break;
                        case 9:
                            CompatStubs.reportEvent("");
                            break;
                        case 5:
                            CompatStubs.reportEvent("");
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (recyclerView != null && recyclerView.getRefreshableView() != null) {
            ((ExposureRecyclerView) recyclerView.getRefreshableView()).checkExposure();
        }
    }

    public void refreshExposure() {
        if (recyclerView == null || recyclerView.getRefreshableView() == null) {
            return;
        }
        ((ExposureTrackable) recyclerView.getRefreshableView()).checkExposure();
    }

    @Override
    protected boolean canLoad() {
        // Always starts a first-page load and reports that loading was started.
        loadFirstPage();
        return true;
    }

    @Marker
    private ScrollDirectionContract.ScrollDirection direction = ScrollDirectionContract.ScrollDirection.DOWN;
    @Nullable2
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // The flag is never reset here, so once any drag or fling starts, later onScrolled
            // calls are all processed.
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                scrolled = true;
            }
        }

        @Override
        public void onScrolled(@Marker RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if (recyclerView.getChildCount() == 0) {
                return;
            }

            if (!scrolled) {
                return;
            }

            // Compares the current top of the first child with the last one. For example, if item
            // 4 stays first and its top moves from -20 to -50, the content moved up and the
            // direction becomes UP. When the first item changes, only the baseline is reset.
            int firstPosition = layoutManager.findFirstVisibleItemPosition();
            int top = recyclerView.getChildAt(0).getTop();
            // The direction is only derived while the same item stays first on screen
            if (firstPosition == lastPosition) {
                if (top > lastTop) {
                    // The listener fires only on a change of direction, not on every scroll step.
                    if (direction != ScrollDirectionContract.ScrollDirection.DOWN) {
                        direction = ScrollDirectionContract.ScrollDirection.DOWN;
                        scrolled = true;
                        if (directionListener != null) {
                            directionListener.onScrollDirectionChanged(direction);
                        }
                    }
                } else if (top < lastTop) {
                    if (direction != ScrollDirectionContract.ScrollDirection.UP) {
                        direction = ScrollDirectionContract.ScrollDirection.UP;
                        scrolled = true;
                        if (directionListener != null) {
                            directionListener.onScrollDirectionChanged(direction);
                        }
                    }
                }
                lastTop = top;
                return;
            }
            // A new first item gives no comparable offset, so it only becomes the new baseline.
            lastTop = top;
            lastPosition = firstPosition;
        }
    };

    public void onEventMainThread(@Marker SuccessMessageEvent event) {
        switch (event.what) {
            // Events 258 and 346 only rebuild the header, and only for type 9 categories that
            // already have an adapter.
            case 258:
            case 346:
                if (category != null && category.type == 9 && adapter != null) {
                    adapter.refreshHeader();
                    adapter.notifyDataSetChanged();
                }
                break;
            case 458:
                // Responses to superseded or other fragments' requests are ignored.
                if (event.requestId != requestId) {
                    return;
                }
                // With null data the loading view stays as it is.
                if (event.data == null) {
                    return;
                }
                loadingState.hide();
                // The list depends on loadingMore, which was set by whichever load produced the
                // current requestId.
                PageResponse pageResponse = (PageResponse) event.data;
                if (loadingMore) {
                    appendPage(pageResponse);
                } else {
                    showFirstPage(pageResponse);
                }
                break;
            default:
                break;
        }
    }

    private void showFirstPage(@Nullable2 PageResponse data) {
        // An empty or missing first page shows the no-content text and leaves nextPage and items
        // as they were.
        if (data == null || data.list == null || data.list.size() == 0) {
            loadingState.showNoContentText(R.string.home_list_no_content);
        } else {
            nextPage = data.next;
            items.clear();
            items.addAll(data.list);
            // Each first page builds a new adapter over the shared items list and marks this
            // fragment's tab position as selected.
            adapter = new SubComicAdapter(getActivity(), items, category);
            adapter.setSelectedPosition(position);
            recyclerView.setAdapter(adapter);
            recyclerView.setLoadingValue(nextPage);
        }
    }

    /**
     * Relies on showFirstPage having created the adapter. A page with a null list still advances
     * nextPage.
     */
    private void appendPage(PageResponse data) {
        nextPage = data.next;
        if (data.list != null) {
            items.addAll(data.list);
        }
        adapter.notifyDataSetChanged();
        recyclerView.setLoadingValue(nextPage);
    }

    public void onEventMainThread(@Marker ErrorMessageEvent event) {
        switch (event.what) {
            case 458:
                if (event.requestId != requestId) {
                    return;
                }
                showError(event);
                break;
            default:
                break;
        }
    }

    private void showError(@Marker ErrorMessageEvent event) {
        // With nothing shown yet, the error replaces the list as a full-screen state. Otherwise
        // the list stays and a toast reports the error.
        if (items.size() == 0) {
            recyclerView.setLoading(false);
            // -61408 shows the no-network view with its retry, and every other code shows the
            // load-error view.
            switch (event.errorCode) {
                case -61410:
                    loadingState.showLoadError();
                    break;
                case -61408:
                    loadingState.showNoNetwork();
                    break;
                default:
                    loadingState.showLoadError();
                    break;
            }
        } else {
            recyclerView.setLoading(true);
            switch (event.errorCode) {
                case -61410:
                    ToastUtils.showResourceToast(getActivity(), R.string.common_error_network);
                    break;
                case -61408:
                    ToastUtils.showResourceToast(getActivity(), R.string.common_error_no_network);
                    break;
                default:
                    ToastUtils.showResourceToast(getActivity(), R.string.common_error_load_error);
                    break;
            }
        }
    }

    public void onEventMainThread(BuySuccessEvent event) {
        // Purchase events rebuild the header for any category type, unlike the SuccessMessageEvent
        // branch, which checks for type 9.
        if (adapter == null) {
            return;
        }
        adapter.refreshHeader();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register in onCreate so that events stop reaching a destroyed fragment.
        ObjectRegistry.unregister(this);
    }
}
