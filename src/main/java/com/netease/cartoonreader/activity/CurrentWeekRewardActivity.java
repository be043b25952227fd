/*
 * Displays a cursor-paged list of items from the server in a pull-to-refresh list, with a
 * loading-state overlay covering the loading, empty, error and no-network cases. onCreate builds
 * the views and requests the first page, and reaching the bottom of the list requests the next
 * page using the cursor the previous response returned. Both requests share one converter that
 * turns the response data into a PageResponse of DownloadItem objects. The first-page result
 * refills rewardItems and creates the adapter over it, and later pages append to that same list
 * and refresh that adapter, so nextCursor, rewardItems and adapter are shared by both paths.
 */
package com.netease.cartoonreader.activity;

import app.core.ApiResponse3;
import app.core.Analytics;
import app.core.BaseActivity2;
import app.core.Cancellable;
import app.core.CacheFiles;
import app.core.CommonUtils;
import app.core.ComicInfo2;
import app.core.ComicListAdapter;
import app.core.DeviceInfo3;
import app.core.DownloadItem;
import app.core.FansRewardListener;
import app.core.PageResponse;
import app.core.RequestBuilder3;
import app.core.RequestError;
import app.core.ResponseConverter;
import app.core.ResponseSubscriber;
import app.core.StringDecoder;
import app.core.NonNullable;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.view.LoadingStateContainer;
import com.netease.cartoonreader.widget.pulltorefresh.common.PullLinearLayoutManager;
import com.netease.cartoonreader.widget.pulltorefresh.common.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CurrentWeekRewardActivity extends BaseActivity2 implements FansRewardListener {

    private LoadingStateContainer loadingState;
    private PullToRefreshRecyclerView listView;
    private ComicListAdapter adapter;
    /**
     * The adapter is built over this list instance, so it is cleared and refilled rather than
     * reassigned, and appending to it is how later pages reach the screen.
     */
    @NonNullable
    private List<DownloadItem> rewardItems = new ArrayList<>();

    /**
     * Handles to pending requests, kept so that a new request or onDestroy can cancel the one
     * still pending.
     */
    private Cancellable loadCall;
    private Cancellable loadMoreCall;

    /**
     * Cursor from the latest response; when it is null or empty, loadNextPage returns without
     * making a request.
     */
    private String nextCursor;

    public static void start(Context context) {
        context.startActivity(new Intent(context, CurrentWeekRewardActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.initActivity(this);
        setContentView(R.layout.ag);
        initViews();
        loadFirstPage();


    }

    private void initViews() {
        findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_middle)).setText(R.string.fans_week_list_title);

        loadingState = (LoadingStateContainer) findViewById(R.id.loading_state);
        // Both retry paths restart the first-page load and switch the overlay back to its loading
        // view.
        loadingState.setDefaultListener(new LoadingStateContainer.StateListenerAdapter() {
            @Override
            public void onLoadErrorRetry() {
                loadFirstPage();
                loadingState.showLoading();
            }

            @Override
            public void onNoNetworkRetry() {
                loadFirstPage();
                loadingState.showLoading();
            }
        });
        // The overlay is shown from the start so it covers the list until the first page arrives.
        loadingState.setVisibility(View.VISIBLE);


        listView = (PullToRefreshRecyclerView) findViewById(R.id.list);
        listView.setHasFixedSize(true);
        RecyclerView recyclerView = (RecyclerView) listView.getRefreshableView();
        PullLinearLayoutManager linearLayoutManager = new PullLinearLayoutManager(this, recyclerView);
        listView.setLayoutManager(linearLayoutManager);
        // Only onReachBottom does any work; the refresh and load-more callbacks are empty, so
        // paging happens only when the end of the list is reached.
        listView.setOnLoadingListener(new PullToRefreshRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
            }

            @Override
            public void onReachBottom() {
                loadNextPage();
            }
        });

    }

    @Override
    public void onDestroy() {
        if (loadCall != null) {
            loadCall.cancel();
        }
        if (loadMoreCall != null) {
            loadMoreCall.cancel();
        }
        super.onDestroy();
    }

    private void loadFirstPage() {
        // Cancelling an earlier first-page request keeps a retry from running alongside the
        // request that is still pending.
        if (loadCall != null) {
            loadCall.cancel();
        }
        loadCall = new RequestBuilder3<PageResponse>()
                .firstPage()
                .converter(createResponseConverter())
                .subscribe(new ResponseSubscriber<PageResponse>() {

                    @Override
                    public void handleResult(@NonNullable PageResponse result) {
                        // A null or empty list shows the empty-content text and leaves the cursor
                        // and the items unchanged; any other list hides the overlay.
                        if (result.list != null && !result.list.isEmpty()) {
                            loadingState.hide();
                            nextCursor = result.next;
                            rewardItems.clear();
                            rewardItems.addAll(result.list);
                            // Each successful first page creates a new adapter over the same
                            // rewardItems list.
                            adapter = new ComicListAdapter(CurrentWeekRewardActivity.this, rewardItems);
                            listView.setAdapter(adapter);
                            listView.setLoadingValue(nextCursor);
                        } else {
                            loadingState.showNoContentText(R.string.fan_honemi_empty);
                        }
                    }

                    @Override
                    public void logResponse(@NonNullable RequestError error) {
                        // The network check runs first, so an offline failure shows the no-network
                        // view whatever the error code; otherwise code 203 gets its own text and
                        // any other code gets the generic error view with retry.
                        if (!DeviceInfo3.isNetworkAvailable(CurrentWeekRewardActivity.this)) {
                            loadingState.showNoNetwork();
                            return;
                        }

                        if (error.code == 203) {
                            loadingState.showNoContentText(R.string.detail_comic_no_exist);
                        } else {
                            loadingState.showLoadError();
                        }
                    }
                });
    }

    private void loadNextPage() {
        if (TextUtils.isEmpty(nextCursor)) {
            return;
        }

        if (loadMoreCall != null) {
            loadMoreCall.cancel();
        }
        loadMoreCall = new RequestBuilder3<PageResponse>()
                .nextPage(nextCursor)
                .converter(createResponseConverter())
                .subscribe(new ResponseSubscriber<PageResponse>() {

                    @Override
                    public void handleResult(@NonNullable PageResponse result) {
                        // The new cursor replaces the old one, and the page is appended: a first
                        // page of 20 items followed by a next page of 20 leaves 40 items, shown
                        // through refresh on the existing adapter.
                        nextCursor = result.next;
                        rewardItems.addAll(result.list);
                        adapter.refresh();
                        listView.setLoadingValue(nextCursor);
                    }

                });
    }

    private ResponseConverter<ApiResponse3<JsonElement>, PageResponse> createResponseConverter() {
        return new ResponseConverter<ApiResponse3<JsonElement>, PageResponse>() {

            /**
             * Reads the next-page cursor and the item list from the response data.
             */
            @Override
            @NonNullable
            public PageResponse convert(@NonNullable ApiResponse3<JsonElement> response) {
                // Each array element is parsed into a ComicInfo2 with gson and wrapped with its
                // raw JSON in a DownloadItem, keeping the server order.
                JsonElement res = response.data;
                PageResponse pageResponse = new PageResponse();
                pageResponse.next = getString(res, "next");


                List<DownloadItem> dlist = new ArrayList<>();

                JsonArray array = getArray(res, StringDecoder.decode(new byte[]{}));
                // A missing or empty array still yields an empty list rather than null, so the
                // first-page handler shows the empty-content text.
                if (array != null && array.size() > 0) {
                    for (JsonElement el : array) {
                        ComicInfo2 book = gson.fromJson(el, ComicInfo2.class);
                        DownloadItem d = new DownloadItem(book, el);
                        dlist.add(d);
                    }
                }
                pageResponse.list = dlist;

                return pageResponse;
            }
        };
    }

    @NonNullable
    @Override
    public String getPageName() {
        return StringDecoder.decode(new byte[]{});
    }
}
