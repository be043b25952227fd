/*
 * Lists the user's card sets with pull-to-refresh and token-based paging. onCreate builds the
 * views, registers on the EventBus and requests the first page. A matching type-357 event replaces
 * cardSets, and a matching type-393 event appends the next page; both store the next-page token.
 * Each request overwrites requestId, so only the reply to the latest request is handled. The
 * settings button opens a three-choice dialog preset to the stored card setting.
 */
package com.netease.cartoonreader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtazo.util.SuccessMessageEvent;
import com.valtazo.util.ErrorMessageEvent;
import com.app.event.EventBus;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.framework.BaseActivity;
import com.netease.cartoonreader.prefs.UserSettings;
import com.netease.cartoonreader.request.CardRequester;
import com.netease.cartoonreader.transaction.data.CardSet;
import com.netease.cartoonreader.transaction.data.MyCardsData;
import app.core.DialogFactory;
import com.netease.cartoonreader.util.StatisticsUtils;
import app.core.ToastUtil;
import com.netease.cartoonreader.view.LoadingStateContainer;
import com.netease.cartoonreader.view.RefreshDefaultHeader;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.List;

/**
 * 卡包列表
 */

public class ComicMyCardsActivity extends BaseActivity implements View.OnClickListener {
    static final String TAG = ComicMyCardsActivity.class.getSimpleName();
    LoadingStateContainer loadingContainer;
    PtrClassicFrameLayout ptrLayout;
    private RefreshDefaultHeader refreshHeader;
    /**
     * Token from the last reply; null or empty means there are no more pages.
     */
    private String nextPageToken;

    /**
     * Replaced by each first-page reply and extended by next-page replies; the adapter reads it
     * through this activity.
     */
    List<CardSet> cardSets;
    Context context;
    private View backButton;
    private TextView titleView;
    private ImageView settingButton;
    private RecyclerView cardsList;
    private MyCardsAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    int requestId = -1;
    boolean isLoadingMore = false;
    boolean hasMore = false;

    public static void launch(Context context) {
        Intent intent = new Intent(context, ComicMyCardsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.comic_my_cards_layout);
        initViews();
        EventBus.register(this);
        // Registration comes before the request so the reply can reach this activity; the views
        // already exist when any event arrives.
        requestId = CardRequester.getInstance().requestMyCards();
    }

    private void initViews() {
        loadingContainer = (LoadingStateContainer) findViewById(R.id.loading_state);
        loadingContainer.setDefaultListener(new MyCardsLoadingListener(this));
        //下拉刷新
        ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_container);
        refreshHeader = new RefreshDefaultHeader(this);
        ptrLayout.addPtrUIHandler(refreshHeader);
        ptrLayout.setHeaderView(refreshHeader);
        ptrLayout.setPtrHandler(new MyCardsRefreshHandler(this));
        backButton = findViewById(R.id.top_bar_back);
        titleView = (TextView) findViewById(R.id.top_bar_title);
        titleView.setText(R.string.card_mine_title);
        settingButton = (ImageView) findViewById(R.id.top_bar_function);
        settingButton.setVisibility(View.VISIBLE);
        settingButton.setImageResource(R.drawable.set);
        backButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        cardsList = (RecyclerView) findViewById(R.id.my_cards_list);
        layoutManager = new LinearLayoutManager(this);
        cardsList.setLayoutManager(layoutManager);
        adapter = new MyCardsAdapter(this);
        cardsList.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_back:
                finish();
                break;
            case R.id.top_bar_function:
                showSettingMenu();
                StatisticsUtils.onEvent("account_click_card_setting",
                        "account",
                        "click",
                        "card_setting");
                break;
        }
    }

    private void showSettingMenu() {
        // The dialog starts on the option currently stored in UserSettings, and
        // CardSettingClickListener handles the choice.
        DialogFactory.showRadioThreeChoiceDialog(this, getString(R.string.info_card_setting), getString(R.string.card_setting_option_popup),
                getString(R.string.card_setting_option_hint),
                getString(R.string.card_setting_option_none),
                UserSettings.getCardSettingOption(), new CardSettingClickListener(this)).show();
    }

    /**
     * 加载更多
     */
    public void loadNextPage() {
        if (!TextUtils.isEmpty(nextPageToken)) {
            requestId = CardRequester.getInstance().requestMyCardsNextPage(nextPageToken);
            adapter.showLoadingMore();//加载更多
        }
    }

    /**
     * 卡包列表
     */
    public void onEventMainThread(SuccessMessageEvent cardEvent) {
        switch (cardEvent.type) {
            case 357:
                if (requestId == cardEvent.requestId) {
                    refreshHeader.showRefreshSuccess();
                    // The header shows success first, and the posted task runs 1000 ms later.
                    new Handler().postDelayed(new MyCardsRefreshCompleteTask(this), 1000);
                    MyCardsData data = (MyCardsData) cardEvent.data;
                    nextPageToken = data.next;
                    cardSets = data.list;
                    // A null or empty list shows the empty state instead of the list.
                    if (cardSets != null && cardSets.size() > 0) {
                        adapter.notifyDataSetChanged();
                        loadingContainer.hide();
                    } else {
                        loadingContainer.showNoContent();
                    }
                }
                break;
            case 393:
                if (requestId == cardEvent.requestId) {
                    MyCardsData myCardsData = (MyCardsData) cardEvent.data;
                    nextPageToken = myCardsData.next;
                    // Needs cardSets to come from a first-page reply already, because the new
                    // items are appended to that same list.
                    cardSets.addAll(myCardsData.list);
                    adapter.hideLoadingMore();
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * 卡包列表 异常
     */
    public void onEventMainThread(ErrorMessageEvent event) {
        switch (event.type) {
            case 357:
                if (requestId == event.requestId) {
                    loadingContainer.showLoadError();
                    ToastUtil.show(this, R.string.common_error_network);
                }
                break;
            case 393:
                if (requestId == event.requestId) {
                    adapter.showLoadMoreError();//加载更多失败
                }
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
    }
}
