/*
 * Screen listing an author's works in a three-column grid, paged through ScoreManager, with
 * replies delivered as event-bus messages. Each request stores its returned id in requestId, and
 * both event handlers drop any reply whose id differs, so only the newest request can change the
 * screen. loadingMore decides whether an accepted reply replaces the list or appends to it. The
 * returned cursor is kept for the next page request. Picking an order in the sort popup changes
 * sortType and reloads from the first page.
 */
package com.netease.cartoonreader.activity;

import app.core.BaseActivity2;
import app.core.CacheFiles;
import app.core.DownloadItem;
import app.core.EventBusHelper;
import app.core.NonNull;
import app.core.Nullable;
import app.core.PageResult;
import app.core.ScoreManager;
import com.netease.cartoonreader.view.navigation.CategoryOrderNavigationBar;
import app.core.StringDecoder;
import com.netease.cartoonreader.view.navigation.TabReselectedListener;
import com.netease.cartoonreader.view.navigation.TabSelectedListener;
import app.core.ToastUtil;
import com.netease.cartoonreader.view.background.ViewBackgroundUtil;
import app.core.WorksAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtazo.util.ErrorMessageEvent;
import com.valtazo.util.SuccessMessageEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.view.LoadingStateContainer;
import com.netease.cartoonreader.widget.pulltorefresh.common.PullGridLayoutManager;
import com.netease.cartoonreader.widget.pulltorefresh.common.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class AuthorWorksListActivity extends BaseActivity2 {

    private LoadingStateContainer loadingContainer;
    private PullToRefreshRecyclerView recyclerView;

    private ImageView backButton;
    private TextView titleView;
    private TextView sortButton;
    private PopupWindow popupWindow;
    private CategoryOrderNavigationBar tabView;

    private String title;
    private String authorId;

    /**
     * Set by onReachBottom and cleared by changeOrder; the success handler uses it to choose
     * between append and replace.
     */
    private boolean loadingMore;
    /**
     * Paging token from the last accepted reply, or null when that reply had no page. When it is
     * null or empty, onReachBottom sends no request.
     */
    private String cursor;
    /**
     * Shared with the adapter; the span lookup compares positions against its size to find the
     * footer.
     */
    private List<DownloadItem> items;
    private WorksAdapter adapter;

    /**
     * Label of the chosen order, copied to sortButton only when that order's first page arrives.
     */
    private String orderLabel;
    /**
     * Order code sent with first-page requests; changeOrder replaces the initial 4 with the
     * selected tab's code.
     */
    private int sortType = 4;

    /**
     * Id of the newest request, or -1 before any request is made.
     */
    private int requestId = -1;

    /**
     * Nothing is started when the nickname or the author id is null or empty.
     */
    public static void start(@NonNull Context context, String nickName, String authorId) {
        if (!TextUtils.isEmpty(nickName) && !TextUtils.isEmpty(authorId)) {
            Intent intent = new Intent(context, AuthorWorksListActivity.class);
            intent.putExtra(StringDecoder.decode(new byte[]{}), nickName);
            intent.putExtra(StringDecoder.decode(new byte[]{}), authorId);
            context.startActivity(intent);
        }
    }

    /**
     * Unlike start, this does no emptiness checks, adds a third int extra set to 1, and returns
     * the intent instead of launching it.
     */
    @NonNull
    public static Intent createIntent(Context context, String nickName, String authorId) {
        Intent intent = new Intent(context, AuthorWorksListActivity.class);
        intent.putExtra(StringDecoder.decode(new byte[]{}), nickName);
        intent.putExtra(StringDecoder.decode(new byte[]{}), authorId);
        intent.putExtra(StringDecoder.decode(new byte[]{}), 1);

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        CacheFiles.init(this);

        // Registration comes before initViews sends the first request, so that reply reaches
        // onEventMainThread. onDestroy unregisters.
        EventBusHelper.register(this);

        setContentView(R.layout.a5);
        title = getStringExtra(StringDecoder.decode(new byte[]{}));
        authorId = getStringExtra(StringDecoder.decode(new byte[]{}));

        initViews();
    }

    private void initViews() {
        backButton = findViewById(R.id.title_left);
        titleView = findViewById(R.id.title_middle);
        sortButton = findViewById(R.id.title_right);

        backButton.setOnClickListener(clickListener);
        sortButton.setOnClickListener(clickListener);

        orderLabel = getString(R.string.home_category_order_update);
        sortButton.setText(R.string.home_category_order_update);

        sortButton.setVisibility(View.GONE);

        loadingContainer = (LoadingStateContainer) findViewById(R.id.loading_state_layout);
        loadingContainer.setDefaultListener(loadingListener);
        recyclerView = (PullToRefreshRecyclerView) findViewById(R.id.recyclerView);

        setupRecyclerView();

        titleView.setText(title);

        // Without an author id no request is sent and requestId stays -1.
        if (!TextUtils.isEmpty(authorId)) {
            requestId = ScoreManager.getInstance().requestAuthorWorks(authorId, sortType);
        }
    }

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        // Pull-to-refresh is off, so new pages come only from the bottom-reached callback.
        recyclerView.disableRefresh();
        final PullGridLayoutManager layoutManager = new PullGridLayoutManager(this, 3, (RecyclerView) recyclerView.getRefreshableView());
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // the footer after the last item spans the whole row
                if (position == items.size()) {
                    // For example, with 7 items positions 0 to 6 take one column each, and
                    // position 7 spans all 3.
                    return 3;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        ((RecyclerView) recyclerView.getRefreshableView()).addItemDecoration(new GridSpacingDecoration(this));
        recyclerView.setOnLoadingListener(loadMoreListener);

        // The span lookup reads items only during layout, so items must exist before the first
        // layout, not before the lookup is registered.
        items = new ArrayList<>();
        adapter = new WorksAdapter(this, false, items, 1);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Overwrites requestId, so a reply still pending from an earlier request, including a
     * load-more, is ignored.
     */
    private void requestPage() {
        if (!TextUtils.isEmpty(authorId)) {
            requestId = ScoreManager.getInstance().requestAuthorWorks(authorId, sortType);
        }
    }

    public void onEventMainThread(@NonNull SuccessMessageEvent event) {
        final int type = event.type;

        switch (type) {
            case 363:
            case 364: {

                // Replies to superseded requests are dropped here.
                if (requestId != event.requestId) {
                    break;
                }

                loadingContainer.hide();

                PageResult pageResult = (PageResult) event.payload;
                // The cursor is updated before branching, so a null page clears it and ends
                // paging.
                cursor = pageResult == null ? null : pageResult.getCursor();
                if (loadingMore) {
                    appendPage(pageResult);
                } else {
                    showFirstPage(pageResult);
                }
            }
            break;
        }
    }

    /**
     * The sort label and tab selection change only now, when the new order's data arrives, not
     * when the tab is tapped.
     */
    private void showFirstPage(@Nullable PageResult pageResult) {
        sortButton.setText(orderLabel);
        if (tabView != null) {
            tabView.updateSelection();
        }

        hideProgress();
        items.clear();

        // An empty or missing page gets a fresh adapter over a new empty list and the no-content
        // message. items stays empty, so later errors use full-screen states.
        if (pageResult == null || pageResult.getItems() == null || pageResult.getItems().size() == 0) {
            adapter = new WorksAdapter(this, false, new ArrayList<DownloadItem>(), 1);
            recyclerView.setAdapter(adapter);
            recyclerView.setLoading(false);

            loadingContainer.showNoContentText(R.string.home_category_detail_no_content);
        } else {
            // items is refilled and wrapped in a new adapter, and the cursor is passed to the
            // recycler view with setLoadingValue.
            items.addAll(pageResult.getItems());
            adapter = new WorksAdapter(this, false, items, 1);
            recyclerView.setAdapter(adapter);
            recyclerView.setLoadingValue(cursor);
        }
    }

    /**
     * Appends to the list the adapter already holds, so a notify is enough. A null page appends
     * nothing, but the cursor is still passed on.
     */
    private void appendPage(PageResult pageResult) {
        if (pageResult != null && pageResult.getItems() != null) {
            items.addAll(pageResult.getItems());
        }
        adapter.notifyDataChanged();

        recyclerView.updateLoadingValue(cursor);

    }

    public void onEventMainThread(@NonNull ErrorMessageEvent event) {
        final int type = event.type;
        switch (type) {

            case 363:
            case 364: {

                if (requestId != event.requestId) {
                    break;
                }

                // Ends the progress started by changeOrder.
                hideProgress();

                // With nothing listed, the full-screen container shows no-network for -61408 and a
                // load error otherwise. With works already listed, a toast reports the error and
                // keeps them visible, using a separate message for -61410.
                if (items.size() == 0) {
                    switch (event.code) {
                        case -61408:
                            loadingContainer.showNoNetwork();
                            break;
                        case -61410:
                            loadingContainer.showLoadError();
                            break;
                        default:
                            loadingContainer.showLoadError();
                            break;
                    }
                } else {
                    switch (event.code) {
                        case -61408:
                            ToastUtil.showResourceToast(this, R.string.common_error_no_network);
                            break;
                        case -61410:
                            ToastUtil.showResourceToast(this, R.string.common_error_network);
                            break;
                        default:
                            ToastUtil.showResourceToast(this, R.string.common_error_load_error);
                            break;
                    }
                }
            }
        }
    }

    /**
     * The popup and its tab bar are built on the first tap and reused afterwards.
     */
    private void showSortPopup() {
        if (popupWindow == null) {
            LinearLayout contentView = new LinearLayout(this);
            contentView.setOrientation(LinearLayout.VERTICAL);
            contentView.setGravity(Gravity.CENTER_HORIZONTAL);

            ViewBackgroundUtil.setBackground(contentView, getResources().getDrawable(R.drawable.v8));
            contentView.setAlpha(0.99f);

            ensureSortTabs();

            contentView.removeAllViews();
            contentView.addView(tabView);

            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The background drawable, focusable and outside-touchable settings let a touch
            // outside the popup dismiss it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
        }

        // Drops below the sort button, shifted 120 dp left and 25 dp up.
        popupWindow.showAsDropDown(sortButton, -CacheFiles.dpToPx(this, 120), -CacheFiles.dpToPx(this, 25));
    }

    private void ensureSortTabs() {
        if (tabView == null) {
            tabView = new CategoryOrderNavigationBar(this, false);
            tabView.setHandleSelected(false);
            tabView.setTabSelectedListener(new TabSelectedListener() {
                @Override
                public void onTabSelected(int position, @NonNull View view) {
                    dismissPopup();
                    // Each tab's tag holds a string resource id, which changeOrder turns into a
                    // label and an order code.
                    changeOrder(((Integer) view.getTag()).intValue());
                }
            });
            tabView.setTabReselectedListener(new TabReselectedListener() {
                @Override
                public void onTabReselected(int position, @NonNull View view) {
                    dismissPopup();
                    // Reselecting reloads only if the button text differs from this tab's label.
                    // That happens when an earlier choice's first page has not arrived yet,
                    // because the text changes only in showFirstPage.
                    if (!sortButton.getText().toString().equals(getString(((Integer) view.getTag()).intValue()))) {
                        changeOrder(((Integer) view.getTag()).intValue());
                    }
                }
            });
        }
    }

    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Clearing loadingMore makes the reply replace the list. The new request's id supersedes any
     * request still pending.
     */
    private void changeOrder(int tabLabelResId) {
        orderLabel = getString(tabLabelResId);
        sortType = tabView.getOrderCode(tabLabelResId);
        loadingMore = false;
        requestPage();
        showProgress();
    }


    @NonNull
    private PullToRefreshRecyclerView.LoadingListener loadMoreListener = new PullToRefreshRecyclerView.LoadingListener() {

        @Override
        public void onRefresh() {
        }

        @Override
        public void onLoadMore() {
        }

        // Only this callback triggers paging; refresh and load-more do nothing.
        @Override
        public void onReachBottom() {
            loadingMore = true;
            // An empty cursor sends no request, which ends paging after the last page.
            if (!TextUtils.isEmpty(cursor)) {
                requestId = ScoreManager.getInstance().requestAuthorWorksMore(cursor);
            }
        }

    };

    @NonNull
    private LoadingStateContainer.StateListener loadingListener = new LoadingStateContainer.StateListener() {

        // Both retries reload the first page in the current order and switch the container to its
        // loading state.
        @Override
        public void onLoadErrorRetry() {
            requestPage();
            loadingContainer.showLoading();
        }

        @Override
        public void onNoNetworkRetry() {
            requestPage();
            loadingContainer.showLoading();
        }

        @Override
        public void onNoContentClick() {
        }

    };

    @NonNull
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_left:
                    finish();
                    break;
                // The left title button closes the screen, and the right one opens the sort popup.
                case R.id.title_right:
                    showSortPopup();
                    break;
            }
        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops events arriving after destruction from reaching this activity's views.
        EventBusHelper.unregister(this);
    }

    /**
     * Sets horizontal insets by column index (position % 3): 10 dp on the outer side of the first
     * and last columns, 5 dp on both sides of the middle column, and no vertical spacing.
     */
    class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        private int firstLeft;
        private int firstRight;
        private int middleLeft;
        private int middleRight;
        private int lastLeft;
        private int lastRight;

        public GridSpacingDecoration(@NonNull Context context) {
            firstLeft = CacheFiles.dpToPx(context, 10);
            firstRight = CacheFiles.dpToPx(context, 0);

            middleLeft = CacheFiles.dpToPx(context, 5);
            middleRight = CacheFiles.dpToPx(context, 5);

            lastLeft = CacheFiles.dpToPx(context, 0);
            lastRight = CacheFiles.dpToPx(context, 10);
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, View view, @NonNull RecyclerView parent, RecyclerView.State state) {
            // The base call zeroes outRect, which is what the default case keeps.
            super.getItemOffsets(outRect, view, parent, state);
            // spacing depends on the item's column in the three-column grid
            switch (parent.getChildAdapterPosition(view) % 3) {
                // For example, position 4 gives 4 % 3 = 1, the middle column, so it gets 5 dp on
                // each side. The footer also gets the offsets of its index's column.
                case 0: {
                    outRect.set(firstLeft, 0, firstRight, 0);
                    break;
                }
                case 1: {
                    outRect.set(middleLeft, 0, middleRight, 0);
                    break;
                }
                case 2: {
                    outRect.set(lastLeft, 0, lastRight, 0);
                    break;
                }
                // A view with no adapter position yields -1, and -1 % 3 is -1 in Java, so it keeps
                // zero offsets.
                default: {
                }
            }
        }

    }

}
