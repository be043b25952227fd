/*
 * Shows the comics the user has set to auto-buy in a three-column grid and shrinks the list as
 * entries are cancelled. onCreate registers with EventBus and sends a ScoreManager list request,
 * keeping its id. Results arrive on the main thread as SuccessMessageEvent or ErrorMessageEvent,
 * and only those whose requestId matches the kept id fill the grid or show an error. The
 * LoadingStateContainer switches between loading, error-with-retry, empty and hidden states. A
 * retry sends a fresh request and replaces the kept id.
 */
package com.netease.cartoonreader.activity;

import app.core.AutoBuyAdapter;
import app.core.EventBus;
import app.core.ScoreManager;
import app.core.Nullable;
import app.core.BaseActivity2;
import app.core.CacheFiles;
import app.core.ToastUtil;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtazo.util.ErrorMessageEvent;
import com.valtazo.util.SuccessMessageEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.view.LoadingStateContainer;

import java.util.List;

public class ComicAutoBuySettingActivity extends BaseActivity2 {
    private LoadingStateContainer loadingContainer;
    private RecyclerView recyclerView;
    private AutoBuyAdapter adapter;
    /**
     * Id of the latest list request, or -1 until onCreate sends one. Replies with any other id are
     * ignored, so a reply to a request that a retry has replaced cannot overwrite the screen.
     */
    private int pendingRequestId = -1;

    public static void start(@Nullable Context context) {
        context.startActivity(new Intent(context, ComicAutoBuySettingActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CacheFiles.init(this);
        EventBus.register(this);
        this.setContentView(R.layout.a6);
        this.initViews();
        this.pendingRequestId = ScoreManager.getInstance().sendNoArgAD();
    }

    private void initViews() {
        ((TextView)this.findViewById(R.id.title_middle)).setText(R.string.info_auto_buy);
        this.findViewById(R.id.title_left).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ComicAutoBuySettingActivity.this.finish();
                    }
                }
        );
        this.loadingContainer = (LoadingStateContainer)this.findViewById(R.id.loading_state);
        this.loadingContainer.setNoContentImg(R.drawable.xj);
        this.loadingContainer.setDefaultListener(new LoadingStateContainer.StateListenerAdapter() {
            @Override
            public void onLoadErrorRetry() {
                ComicAutoBuySettingActivity.this.loadingContainer.showLoading();
                // Replacing the id here means only the retried request's reply is accepted.
                ComicAutoBuySettingActivity.this.pendingRequestId = ScoreManager.getInstance().sendNoArgAD();
            }
        });
        this.recyclerView = (RecyclerView)this.findViewById(R.id.recyclerView);
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        this.recyclerView.setLayoutManager(manager);
    }

    @Override
    public void onDestroy() {
        EventBus.unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(@Nullable SuccessMessageEvent event) {
        switch(event.type) {
            case 327:
                if(this.pendingRequestId != event.requestId) {
                    return;
                } else {
                    // A null payload is treated as an empty list and shows the no-content message
                    // instead of the grid.
                    if(event.payload == null) {
                        this.loadingContainer.showNoContentText(R.string.user_auto_buy_no_content);
                    } else {
                        this.loadingContainer.hide();
                        List list = (List)event.payload;
                        this.adapter = new AutoBuyAdapter(list);
                        this.recyclerView.setAdapter(this.adapter);
                        this.recyclerView.setVisibility(View.VISIBLE);
                    }

                    return;
                }
            case 329:
                ToastUtil.showResourceToast(this, R.string.common_cancel_success);
                // Cancel results are handled without a request-id check. The payload is the key of
                // the item to drop, and when the adapter returns 0 after removing it, the empty
                // state replaces the grid. Before the first load has built an adapter, only the
                // toast appears.
                if(this.adapter != null && this.adapter.removeItem((String)event.payload) == 0) {
                    this.loadingContainer.showNoContentText(R.string.user_auto_buy_no_content);
                }
            default:
        }
    }

    public void onEventMainThread(@Nullable ErrorMessageEvent event) {
        switch(event.type) {
            case 327:
                // Only a failure of the current list request shows the retry view; a failed cancel
                // just shows a toast.
                if(this.pendingRequestId == event.requestId) {
                    this.loadingContainer.showLoadError();
                }
                break;
            case 329:
                ToastUtil.showResourceToast(this, R.string.common_cancel_fail);
            default:
        }
    }
}
