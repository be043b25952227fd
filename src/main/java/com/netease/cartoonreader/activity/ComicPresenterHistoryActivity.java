/*
 * Screen that shows a paged gift history list. Loads are started through DownloadStats, which
 * returns a request id; results come back as EventBus success or error events, type 330 for the
 * first page and 331 for later pages, and only an event whose request id matches the pending one
 * is handled. requestId holds -1 when nothing is pending, and the nextCursor from each page
 * decides whether more can be loaded. The first page builds the adapter, and later pages append to
 * it.
 */
package com.netease.cartoonreader.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtazo.util.ErrorMessageEvent;
import app.core.EventBus;
import com.valtazo.util.SuccessMessageEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.framework.BaseActivity;
import com.netease.cartoonreader.download.DownloadStats;
import com.netease.cartoonreader.util.AppUtils;
import com.netease.cartoonreader.view.LoadingStateContainer;
import com.netease.cartoonreader.view.adapter.PresentHistoryAdapter;

import java.util.HashMap;
import java.util.List;

public class ComicPresenterHistoryActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private PresentHistoryAdapter adapter;
    private LoadingStateContainer loadingContainer;
    /**
     * -1 means no load is in flight; the load-more listener only starts a request while it holds
     * -1.
     */
    private int requestId = -1;
    /**
     * Cursor for the next page, taken from the last response; empty or null means no more pages.
     */
    private String nextCursor;

    public static void start(@NonNull Context context) {
        Intent starter = new Intent(context, ComicPresenterHistoryActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.initActivity(this);
        // Registered before the first load starts so its response event cannot arrive unheard;
        // onDestroy unregisters.
        EventBus.register(this);
        setContentView(R.layout.activity_present_history_layout);
        initViews();
        requestId = DownloadStats.getInstance().loadPresentHistory();
    }

    private void initViews() {
        TextView tvTitle = findViewById(R.id.title_middle);
        tvTitle.setText(R.string.info_gift_history);
        findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loadingContainer = (LoadingStateContainer) findViewById(R.id.loading_state);
        loadingContainer.setNoContentImg(R.drawable.pub_img_empty_blank_scare);
        loadingContainer.setDefaultListener(new LoadingStateContainer.StateListenerAdapter() {
            @Override
            public void onNoNetworkRetry() {
                onLoadErrorRetry();
            }

            @Override
            public void onLoadErrorRetry() {
                // Retry reuses the first-page load and replaces the pending id, so a late reply to
                // an older request no longer matches and is ignored.
                loadingContainer.showLoading();
                requestId = DownloadStats.getInstance().loadPresentHistory();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerDecoration(getResources().getColor(R.color.linecolor2)));
    }

    @Override
    protected void onDestroy() {
        EventBus.unregister(this);
        super.onDestroy();
    }

    /**
     * Draws a one-pixel line in the given color under each visible child except the last.
     */
    private static class DividerDecoration extends RecyclerView.ItemDecoration {

        private static final int DIVIDER_TYPE = 1;
        @NonNull
        private Paint paint;
        @NonNull
        private Rect bounds;

        public DividerDecoration(int color) {
            bounds = new Rect();
            paint = new Paint();
            paint.setColor(color);
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Reserves DIVIDER_TYPE pixels (1) below every item so the line does not overlap the
            // next item.
            outRect.set(0, 0, 0, DIVIDER_TYPE);
        }

        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, RecyclerView.State state) {
            int left = parent.getLeft();
            int right = parent.getRight();
            int childCount = parent.getChildCount();
            // Stops before the last child, so with three visible children lines are drawn after
            // children 0 and 1 only.
            for (int i = 0; i < childCount - 1; i++) {
                View item = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) item.getLayoutParams();
                // The line starts at the item's bottom plus its bottom margin.
                int bottom = item.getBottom() + params.bottomMargin;
                int top = bottom;
                bounds.set(left, top, right, top + DIVIDER_TYPE);
                c.drawRect(bounds, paint);
            }
        }
    }

    public void onEventMainThread(@NonNull final SuccessMessageEvent event) {
        switch (event.type) {
            case 330: {
                // Drops replies to any request other than the pending one, such as a stale
                // first-page load.
                if (requestId != event.requestId) {
                    return;
                }
                // The pending id is cleared first so that load-more can start a new request.
                requestId = -1;
                HashMap<String, Object> map = (HashMap<String, Object>) event.data;
                // A null payload is treated as an empty history, and the list is not shown.
                if (map == null) {
                    loadingContainer.showNoContentText(R.string.send_history_no_content);
                    return;
                }
                loadingContainer.hide();
                // The payload map carries the items under "books" and the next-page cursor under
                // "next".
                List items = (List) map.get("books");
                nextCursor = (String) map.get("next");
                // A fresh adapter is made for each first-page reply, replacing any earlier one.
                adapter = new PresentHistoryAdapter(items);
                adapter.setOnLoadMoreListener(new PresentHistoryAdapter.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        // With a cursor, a request starts only when none is pending, so repeated
                        // load-more callbacks do not issue duplicates, but the loading footer is
                        // shown either way; without a cursor, the no-more footer is shown.
                        if (!TextUtils.isEmpty(nextCursor)) {
                            if (requestId == -1) {
                                requestId = DownloadStats.getInstance().loadMorePresentHistory(nextCursor);
                            }
                            adapter.showLoadingMore();
                        } else {
                            adapter.showNoMore();
                        }
                    }
                });
                recyclerView.setAdapter(adapter);
                recyclerView.setVisibility(View.VISIBLE);
                break;
            }
            case 331: {
                if (requestId != event.requestId) {
                    return;
                }
                requestId = -1;
                HashMap<String, Object> map2 = (HashMap<String, Object>) event.data;
                List items2 = (List) map2.get("books");
                nextCursor = (String) map2.get("next");
                // The second argument tells the adapter whether more pages remain, based on the
                // new cursor.
                adapter.appendData(items2, !TextUtils.isEmpty(nextCursor));
                break;
            }
        }
    }

    public void onEventMainThread(@NonNull final ErrorMessageEvent event) {
        switch (event.type) {
            case 330: {
                // A first-page failure shows the error state, whose retry handler in initViews
                // reloads the first page.
                if (requestId == event.requestId) {
                    requestId = -1;
                    loadingContainer.showLoadError();
                    return;
                }
                break;
            }
            case 331: {
                if (requestId == event.requestId) {
                    requestId = -1;
                    // A load-more failure is shown in the adapter footer; the null check covers an
                    // error that arrives before any first page has built the adapter.
                    if (adapter != null) {
                        adapter.showLoadMoreError();
                    }
                    return;
                }
                break;
            }
        }
    }
}
