/*
 * Shows a paged grid of comic items for one tag and fills a pull-to-refresh recycler view from
 * results delivered over an event bus. refreshData and the bottom-reached listener send a request
 * through ScoreManager and remember its id. The onEventMainThread handlers act only on events of
 * type 261 whose request id matches: a refresh replaces the list and a load-more appends to it.
 * The loadingMore and refreshing flags, set before each request, decide which path a result takes.
 * The fragment registers on the bus in onCreate and unregisters in onDestroy.
 */
package app.core;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtazo.util.ErrorMessageEvent;
import com.valtazo.util.SuccessMessageEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.ComicDetailActivity;
import com.netease.cartoonreader.view.LoadingStateContainer;
import com.netease.cartoonreader.view.TagRecyclerView;
import com.netease.cartoonreader.widget.pulltorefresh.common.PullGridLayoutManager;
import com.netease.cartoonreader.widget.pulltorefresh.common.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class TagComicListFragment extends BaseFragment {

    /**
     * Backing list passed to each new adapter. It is created in bindViews, so it is null until the
     * view has been built.
     */
    private List<ComicItem> items;
    /**
     * Grid column count read from the arguments. The item decoration sets offsets only for 2 or 3
     * columns.
     */
    private int spanCount;
    @Nullable
    private UpdateListAdapter adapter;
    private LoadingStateContainer loadingContainer;
    private TagRecyclerView tagRecyclerView;
    /**
     * Id of the latest request sent. Success and error events carrying any other id are not
     * applied.
     */
    private  int requestId;
    /**
     * True while a bottom-reached request is outstanding; it routes the result to appendPage
     * instead of refreshPage.
     */
    private boolean loadingMore;
    private String tagId;
    private boolean refreshing;
    /**
     * Cursor from the latest page, sent as the argument of the next load-more request and shown as
     * footer text.
     */
    private String nextCursor;
    private PageResult pageData;

    @NonNull
    private PullToRefreshRecyclerView.LoadingListener pullListener = new PullToRefreshRecyclerView.LoadingListener() {

        @Override
        public void onRefresh() {
            refreshData();
        }

        @Override
        public void onReachBottom() {
            // Clearing refreshing and setting loadingMore before sending makes the matching result
            // append rather than replace.
            refreshing = false;
            loadingMore =true;
            requestId = ScoreManager.getInstance().sendStringL(nextCursor);
        }

        @Override
        public void onLoadMore() {
            return;
        }

    };

    @NonNull
    private LoadingStateContainer.StateListener stateListener = new LoadingStateContainer.StateListener() {

        @Override
        public void onLoadErrorRetry() {
            refreshData();
            loadingContainer.showLoading();
        }

        @Override
        public void onNoNetworkRetry() {
            refreshData();
            loadingContainer.showLoading();
        }

        @Override
        public void onNoContentClick() {
            return;
        }

    };


    public TagComicListFragment() {
    }

    /**
     * Stores spanCount in the arguments Bundle, so the value is available again when the framework
     * recreates the fragment.
     */
    @NonNull
    public static TagComicListFragment newInstance(int spanCount) {
        TagComicListFragment instance = new TagComicListFragment();
        Bundle args = new Bundle();
        args.putInt(StringDecoder.decode(new byte[]{}), spanCount);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here pairs with the unregister in onDestroy, so events reach this fragment
        // only between those two calls.
        EventBus.register(this);
        tagId = StringDecoder.decode(new byte[]{});
        // getArguments is null when the fragment was created without newInstance, and this line
        // then throws NullPointerException.
        spanCount = getArguments().getInt(StringDecoder.decode(new byte[]{}));
    }

     @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates against container without attaching to it, because the fragment manager adds
        // the returned view itself.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.f1, container, false);
        bindViews(rootView);
        return rootView;
    }

    private void bindViews(@Nullable View view) {
        // With no view nothing is bound, and the list and views stay null.
        if(view == null) {
            return;
        }

        loadingContainer = view.findViewById(R.id.loading_state_layout);
        loadingContainer.setDefaultListener(stateListener);
        tagRecyclerView = view.findViewById(R.id.tag_recyclerview);
        tagRecyclerView.setOnLoadingListener(pullListener);
        tagRecyclerView.setSpanCount(spanCount);
        PullGridLayoutManager pullGridLayoutManager = new PullGridLayoutManager(
                getActivity(),
                spanCount,
                (RecyclerView) tagRecyclerView.getRecyclerView().getRefreshableView());
        // Types 0 and 1 fill a whole row and type 2 takes one column. For example, with spanCount
        // 3, three type-2 items share a row. Any other type gets a span of 0.
        pullGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                int type = adapter.getItemType(position);
                if(type == 0 || type == 1) {
                   return spanCount;
                }else if (type == 2) {
                    return 1;
                }
                return 0;
            }
        });
        tagRecyclerView.setMultiGridLayoutManager(pullGridLayoutManager);
        tagRecyclerView.addItemDecoration(new SpacingItemDecoration(getActivity()));
        // Created after the views are set up and before any result can arrive, so success handlers
        // can add to it.
        items = new ArrayList<ComicItem>();
    }

    /**
     * Builds a new adapter over the shared items list on every call and installs it, replacing any
     * previous adapter.
     */
    private void setupAdapter() {
        adapter = new UpdateListAdapter(getActivity(), items, spanCount);
        adapter.setOnItemClickListener(new ItemClickListeners.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                // Ignores clicks outside the list, such as positions of rows that do not map to an
                // item.
                if(position >= 0 && position < items.size()) {
                    ComicItem item = items.get(position);
                    // Only type 2 items open the detail screen and send an analytics event with
                    // the item id, position and section title.
                    if(item.type == 2) {
                        DownloadItem download = item.book;
                        ComicDetailActivity.start(getActivity(), download);
                        int typeAt = tagRecyclerView.getTypeAt(position);
                        String title = adapter.getSectionTitle(typeAt);
                        Analytics.resetAll("", download.getId(), String.valueOf(position), title);
                    }
                }
            }
        });
        tagRecyclerView.setMultiAdapter(adapter);
    }

    /**
     * Starts the first page load each time the base class asks, and always reports that loading
     * proceeds.
     */
    @Override
    protected boolean canLoad() {
        refreshData();
        return true;
    }

    /**
     * Setting refreshing and clearing loadingMore before sending makes the matching result replace
     * the list.
     */
    private void refreshData() {
        refreshing = true;
        loadingMore = false;
        requestId = ScoreManager.getInstance().sendStringL(tagId);
    }

    public void onEventMainThread(@NonNull SuccessMessageEvent event) {
        int type = event.type;
        if(type == 261 && event != null &&
                event.data != null) {
            // pageData and nextCursor are stored before the request id is compared, so they take
            // the newest type-261 result whatever its id.
            pageData = (PageResult)event.data;
            nextCursor = pageData.getNextCursor();
            if(requestId == event.requestId) {
                if(!loadingMore) {
                    refreshPage(pageData);
                } else {
                    appendPage(pageData);
                }
            }
        }
    }

    /**
     * Fills the list from a first page without clearing it. An empty or null page shows the
     * no-content text instead.
     */
    private void setInitialPage(PageResult pageData) {
        if(pageData.getComicItems() == null || pageData.getComicItems().size() == 0) {
            loadingContainer.showNoContentText(R.string.common_no_content_2);
            return;
        } else {
            loadingContainer.hide();
            items.addAll(pageData.getComicItems());
            setupAdapter();
            tagRecyclerView.setFooterText(pageData.getNextCursor());
            return;
        }

    }

    private void refreshPage(PageResult pageData) {
        // An empty or null page shows the no-content state and ends the pull-to-refresh animation,
        // leaving the current items in place.
        if(pageData.getComicItems() == null || pageData.getComicItems().size() == 0) {
            loadingContainer.showNoContentText(R.string.common_no_content_2);
            tagRecyclerView.resetRefresh();
            return;
        } else {
            loadingContainer.hide();
            // Clears before adding, so a refresh never keeps items from earlier pages.
            items.clear();
            items.addAll(pageData.getComicItems());
            setupAdapter();

            // refreshing is true after refreshData, so a refresh result sets the empty text and
            // records the time; otherwise the cursor goes to the footer.
            if(refreshing) {
                tagRecyclerView.setEmptyText(pageData.getNextCursor());
                setStartTime(System.currentTimeMillis());
            } else {
                tagRecyclerView.setFooterText(pageData.getNextCursor());
            }

            return;
        }
    }

    private void appendPage(PageResult pageData) {
        if(pageData.getComicItems() != null) {
            // Position of the first new item. For example, 20 existing items plus a page of 10
            // call setScrollRange(20, 10).
            int startRange = items.size();
            int rangeSize = pageData.getComicItems().size();
            items.addAll(pageData.getComicItems());
            tagRecyclerView.setScrollRange(startRange, rangeSize);
        }
        // The footer is updated even when the page has no item list.
        tagRecyclerView.setFooterText(nextCursor);
    }

    public void onEventMainThread(@NonNull ErrorMessageEvent event) {
        // Stops the loading indicator first, even for events of another type or an older request
        // id.
        tagRecyclerView.finishLoading();
        int type = event.type;
        if(type == 261 && requestId == event.requestId) {
            // With nothing shown, the error replaces the whole view: -61408 shows the no-network
            // state, and every other code shows the load-fail text.
            if(items.size() == 0) {
                switch(event.errorCode) {
                    case -61410: {
                        loadingContainer.showLoadErrorText(R.string.common_load_fail);
                        break;
                    }
                    case -61408:  {
                        loadingContainer.showNoNetwork();
                        break;
                    }
                    default: {
                        loadingContainer.showLoadErrorText(R.string.common_load_fail);
                        break;
                    }
                }

            } else {
                // With items already shown, the list stays visible and the error appears as a
                // toast chosen by the same codes.
                tagRecyclerView.getRecyclerView().applyLoading(true);
                switch(event.errorCode) {
                    case -61410: {
                        ToastUtil.showResourceToast(getActivity(), R.string.common_error_network);
                        break;
                    }
                    case -61408: {
                        ToastUtil.showResourceToast(getActivity(), R.string.common_error_no_network);
                        break;
                    }
                    default: {
                        ToastUtil.showResourceToast(getActivity(), R.string.common_error_load_error);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops event delivery to this fragment after it is destroyed.
        EventBus.unregister(this);
    }


    /**
     * Pads grid cells and full-width rows. Every size is converted from dp to pixels once, in the
     * constructor.
     */
    class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int outerSpacing;
        private int outerSpacingEnd;
        private int innerSpacing;
        private int innerSpacingStart;
        private int innerSpacingEnd;
        private int verticalSpacing;

        public SpacingItemDecoration(@NonNull Context ctx) {
            outerSpacing = CacheFiles.dpToPx(ctx, 16f);
            outerSpacingEnd = CacheFiles.dpToPx(ctx, 16f);
            innerSpacing = CacheFiles.dpToPx(ctx, 8f);
            innerSpacingStart = CacheFiles.dpToPx(ctx, 10f);
            innerSpacingEnd = CacheFiles.dpToPx(ctx, 13f);
            verticalSpacing = CacheFiles.dpToPx(ctx, 10f);
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, View view, @NonNull RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int pos = parent.getChildAdapterPosition(view);
            // The row type chooses the spacing. Type 1 rows get vertical padding, type 2 cells get
            // side and bottom padding, and other types keep zero offsets.
            int type = adapter.getItemType(pos);
            if(spanCount == 2) {
                if(type == 1) {
                    // The first full-width row gets spacing above and below; later ones get it
                    // only below.
                    if(pos == 0) {
                        int spacing = verticalSpacing;
                        outRect.set(0, spacing, 0, spacing);
                    } else if(pos > 0) {
                        outRect.set(0, 0, 0, verticalSpacing);
                    }
                } else if(type == 2) {
                    int bottomSpacing;
                    // Cells for which isLoadingAt is true get the smaller vertical bottom gap; all
                    // others get the outer gap.
                    if(tagRecyclerView.isLoadingAt(pos)) {
                        bottomSpacing = verticalSpacing;
                    } else {
                        bottomSpacing = outerSpacing;
                    }

                    // The value from getSpanSizeAt chooses the side padding. For example, 0 gives
                    // 8dp left and 16dp right, and 1 mirrors it to 16dp left and 8dp right.
                    switch(tagRecyclerView.getSpanSizeAt(pos)) {
                        case 0: {
                            outRect.set(innerSpacing, 0, outerSpacingEnd, bottomSpacing);
                            break;
                        }

                        case 1: {
                            outRect.set(outerSpacingEnd, 0, innerSpacing, bottomSpacing);
                            break;
                        }

                        default: {
                            break;
                        }
                    }
                }
            } else if(spanCount == 3) {
                if(type == 1) {
                    if(pos == 0) {
                        final int spacing = verticalSpacing;
                        outRect.set(0, spacing, 0, spacing);
                    } else if(pos > 0) {
                        outRect.set(0, 0, 0, verticalSpacing);
                    }
                } else if(type == 2) {
                    int bottomSpacing;
                    if(tagRecyclerView.isLoadingAt(pos)) {
                        bottomSpacing = verticalSpacing;
                    } else {
                        bottomSpacing = outerSpacing;
                    }

                    // The three-column layout uses 10dp inner gaps, and when getSpanSizeAt returns
                    // 2 the cell gets 13dp on both sides.
                    switch(tagRecyclerView.getSpanSizeAt(pos)) {
                        case 0: {
                            outRect.set(innerSpacingStart, 0, outerSpacingEnd, bottomSpacing);
                            break;
                        }

                        case 1: {
                            outRect.set(outerSpacingEnd, 0, innerSpacingStart, bottomSpacing);
                            break;
                        }

                        case 2: {
                            int innerEnd = innerSpacingEnd;
                            outRect.set(innerEnd, 0, innerEnd, bottomSpacing);
                        }
                        default: {
                            break;
                        }
                    }
                }
            }
            return;
        }
    }
}
