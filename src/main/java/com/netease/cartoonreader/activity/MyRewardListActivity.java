/*
 * Fetches a list of FanHonmei records and shows them in a RecyclerView, with a
 * LoadingStateContainer covering the list while it loads or when it is empty, fails or has no
 * network. onCreate looks up the views in initViews and then calls loadRewardList. That method's
 * converter turns the response's "list" array into objects, and its callback either installs a
 * fresh adapter or switches the container to the matching state. Both retry buttons call
 * loadRewardList again. The request field holds the one pending request: a new load cancels it,
 * and so does onDestroy.
 */
package com.netease.cartoonreader.activity;

import app.core.ApiResponse3;
import app.core.BaseActivity2;
import app.core.Cancellable;
import app.core.CommonUtils;
import app.core.DeviceInfo3;
import app.core.NonNull;
import app.core.Nullable;
import app.core.RequestBuilder3;
import app.core.RequestError;
import app.core.ResponseConverter;
import app.core.ResultCallback2;
import app.core.RewardListAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.transaction.data.FanHonmei;
import com.netease.cartoonreader.view.LoadingStateContainer;

import java.util.ArrayList;
import java.util.List;

public class MyRewardListActivity extends BaseActivity2 implements View.OnClickListener {

    /**
     * Opens the screen with a plain explicit intent and no extras, so every launch loads the same
     * list.
     */
    public static void start(@NonNull Context context) {
        context.startActivity(new Intent(context, MyRewardListActivity.class));
    }

    /**
     * Handle of the pending request, kept so that a new load and onDestroy can cancel it before it
     * is replaced or the screen goes away.
     */
    private Cancellable request;
    private LoadingStateContainer loadingContainer;
    private RecyclerView recyclerView;
    /**
     * Null until the first non-empty result arrives; each successful reload builds a new adapter
     * rather than updating the old one.
     */
    private @Nullable RewardListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CommonUtils.initActivity(this);
        setContentView(R.layout.au);

        // initViews must run before loadRewardList, because the request callbacks write to
        // loadingContainer and recyclerView.
        initViews();
        loadRewardList();
    }

    private void initViews() {
        findViewById(R.id.title_left).setOnClickListener(this);
        TextView title = (TextView)findViewById(R.id.title_middle);
        title.setText(R.string.fans_reward_title);

        loadingContainer = (LoadingStateContainer) findViewById(R.id.loading_state);
        // Both retry paths do the same thing: start a fresh request, which cancels any pending
        // one, then put the container back into its loading state.
        loadingContainer.setDefaultListener(new LoadingStateContainer.StateListenerAdapter() {
            @Override
            public void onLoadErrorRetry() {
                MyRewardListActivity.this.loadRewardList();
                MyRewardListActivity.this.loadingContainer.showLoading();
            }

            @Override
            public void onNoNetworkRetry() {
                MyRewardListActivity.this.loadRewardList();
                MyRewardListActivity.this.loadingContainer.showLoading();
            }
        });
        // The container starts out visible so it covers the list until the first reply; only a
        // non-empty result hides it.
        loadingContainer.setVisibility(View.VISIBLE);

        recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Item animations are off; the list is only ever replaced wholesale by a new adapter.
        recyclerView.setItemAnimator(null);
    }

    @Override
    public void onDestroy() {
        if (request != null)
            request.cancel();
        super.onDestroy();
    }

    private void loadRewardList() {
        if (request != null)
            request.cancel();

        // The converter turns the raw body into List<FanHonmei> before the subscribe callback sees
        // it.
        request = new RequestBuilder3<List<FanHonmei>>().withDefaults()
                .setConverter(new ResponseConverter() {
                    @NonNull
                    @Override
                    public Object convert(@NonNull Object body) {
                        // Unchecked cast: the converter assumes the body is an
                        // ApiResponse3<JsonElement>, and any other type throws ClassCastException
                        // here.
                        return parseRewards((ApiResponse3<JsonElement>) body);
                    }

                    @NonNull
                    public List<FanHonmei> parseRewards(@NonNull ApiResponse3<JsonElement> json) {
                        // A missing "list" array and an empty one both give an empty list, never
                        // null; for example {"list":[]} yields [], which onSuccess shows as the
                        // empty-content text.
                        JsonArray array = getJsonArray(json.data, "list");
                        List<FanHonmei> result = new ArrayList();
                        if (array != null && array.size() > 0) {
                            int count = array.size();
                            for (int i = 0; i < count; i++) {
                                // Each array element is mapped to a FanHonmei with gson, in array
                                // order.
                                result.add(gson.fromJson(array.get(i), FanHonmei.class));
                            }
                        }
                        return result;
                    }
                })
                .subscribe(new ResultCallback2<List<FanHonmei>, RequestError>() {
                    @Override
                    public void onSuccess(@Nullable List<FanHonmei> combineItems) {
                        // Null and empty results are treated alike, showing the empty text instead
                        // of an empty list.
                        if (combineItems == null || combineItems.isEmpty()) {
                            loadingContainer.showNoContentText(R.string.fan_honemi_empty);
                        } else {
                            loadingContainer.hide();
                            adapter = new RewardListAdapter(combineItems);
                            recyclerView.setAdapter(adapter);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull RequestError error) {
                        // Network availability is checked first. When offline, every error shows
                        // the no-network state whatever its code. When online, code 203 gets its
                        // own text and any other code gets the generic load error with retry.
                        if (DeviceInfo3.isNetworkAvailable(MyRewardListActivity.this)) {
                            if (error.code == 203) {
                                loadingContainer.showNoContentText(R.string.detail_comic_no_exist);
                            } else {
                                loadingContainer.showLoadError();
                            }
                        } else {
                            loadingContainer.showNoNetwork();
                        }
                    }
                });
    }

    @Override
    public void onClick(@NonNull View view) {
        // Only the title bar's left button is handled; it closes the screen.
        switch (view.getId()) {
            case R.id.title_left:
                finish();
                break;
        }
    }
    
}
