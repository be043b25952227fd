/*
 * Shows one card set. It starts with the CardSet from the intent, sets its title, and requests the
 * full set by its id. A matching success event of type 358 replaces cardSet, groups its cards by
 * star, collects thumbnails of owned cards, and refreshes the RecyclerView adapter. The
 * pull-to-refresh header reports success and a task runs one second later, while a matching error
 * event shows the load error and a toast. Package-visible fields such as cardSet, cardsByStar and
 * thumbnailUrls are shared with the helper listener and adapter classes.
 */
package com.netease.cartoonreader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.valtazo.util.SuccessMessageEvent;
import com.valtazo.util.ErrorMessageEvent;
import com.app.event.EventBus;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.framework.BaseActivity;
import com.netease.cartoonreader.request.CardRequester;
import com.netease.cartoonreader.transaction.data.Card;
import com.netease.cartoonreader.transaction.data.CardSet;
import app.core.ToastUtil;
import com.netease.cartoonreader.view.LoadingStateContainer;
import com.netease.cartoonreader.view.RefreshDefaultHeader;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡包
 */

public class ComicCardSetActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = ComicCardSetActivity.class.getSimpleName();
    Context context;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    PtrClassicFrameLayout ptrLayout;
    LoadingStateContainer loadingContainer;
    private RefreshDefaultHeader refreshHeader;
    String cardSetId;
    CardSet cardSet;
    private List<Card> cards;
    /**
     * Keyed by star value, as built by groupCardsByStar from the latest response.
     */
    SparseArray<List<Card>> cardsByStar;
    ArrayList<String> thumbnailUrls = new ArrayList<String>(); // 已拥有卡牌的缩略图
    /**
     * Only events carrying this id are handled; it is -1 until onCreate makes the request.
     */
    int requestId = -1;

    private View titleLeftView;
    private TextView titleView;

    public static void launch(Context context, CardSet cardSet) {
        Intent intent = new Intent(context, ComicCardSetActivity.class);
        intent.putExtra("extra_card_set", cardSet);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.comic_card_set_layout);
        // Registered before the request so that the reply event can reach this activity.
        EventBus.register(this);
        // The extra must be present, because setId is read from it right away.
        cardSet = getIntentExtra("extra_card_set");
        cardSetId = cardSet.setId;
        requestId = CardRequester.getInstance().requestCardSet(cardSetId);
        initViews();
    }

    private void initViews() {
        loadingContainer = (LoadingStateContainer) findViewById(R.id.loading_state);
        loadingContainer.setDefaultListener(new CardSetLoadingListener(this));
        //下拉刷新
        ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_container);
        refreshHeader = new RefreshDefaultHeader(this);
        ptrLayout.addPtrUIHandler(refreshHeader);
        ptrLayout.setHeaderView(refreshHeader);
        ptrLayout.setPtrHandler(new ComicCardSetRefreshHandler(this));
        titleLeftView = findViewById(R.id.title_left);
        titleView = (TextView) findViewById(R.id.title_middle);
        titleView.setText(cardSet.title);
        titleLeftView.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.card_set_list);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ComicCardSetRecyclerAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
        }
    }

    public void onEventMainThread(SuccessMessageEvent event) {
        switch (event.type) {
            case 358:
                if (requestId == event.requestId) {
                    refreshHeader.showRefreshSuccess();
                    // The task is posted on a Handler created on the main thread and runs 1000 ms
                    // later, after the success state has been shown.
                    new Handler().postDelayed(new ComicCardSetDelayTask(this), 1000);
                    Object obj = event.data;
                    // Null data or data of another type shows the empty state and keeps the old
                    // list.
                    if (obj != null && obj instanceof CardSet) {
                        loadingContainer.hide();
                        cardSet = (CardSet) obj;
                        cards = cardSet.cardInfos;
                        cardsByStar = groupCardsByStar(cards);
                        collectThumbnails();
                        adapter.notifyDataSetChanged();
                    } else {
                        loadingContainer.showNoContent();
                    }
                }
                break;
        }
    }

    public void onEventMainThread(ErrorMessageEvent event) {
        switch (event.type) {
            case 358:
                if (requestId == event.requestId) {
                    ptrLayout.refreshComplete();
                    loadingContainer.showLoadError();
                    ToastUtil.show(this, R.string.common_error_network);
                }
                break;
        }
    }

    /**
     * 把卡牌通过星级分组
     *
     */
    private SparseArray<List<Card>> groupCardsByStar(List<Card> cards) {
        SparseArray<List<Card>> grouped = new SparseArray<>(5);
        for (Card card : cards) {
            List<Card> list = grouped.get(card.star);
            if (list != null) {
                list.add(card);
            } else {
                list = new ArrayList<Card>();
                list.add(card);
                grouped.put(card.star, list);
            }
        }
        return grouped;
    }

    /**
     * 按星级收集已拥有卡牌的缩略图
     */
    private void collectThumbnails() {
        thumbnailUrls.clear();
        for (int i = 1; i <= 5; i++) {
            List<Card> list = cardsByStar.get(i);
            if (list != null) {
                for (Card card : list) {
                    if (card.count > 0) {
                        thumbnailUrls.add(card.thumbnail);
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
    }
}
