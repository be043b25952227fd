/*
 * Shows a paged list of users who voted for one comic, with this month's count passed in through
 * the intent. initViews builds the list and starts the first load through the loading listener.
 * Each type 467 success event whose requestId matches appends that page to the shared voters list
 * and records the next-page key. Errors appear as toasts when rows already exist, or as an error
 * state inside the empty list.
 */
package com.netease.cartoonreader.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.core.EventBus;
import app.core.LoadMoreListView2;
import app.core.ToastUtils;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.framework.BaseActivity;
import com.netease.cartoonreader.transaction.data.VotedUserInfo;
import com.netease.cartoonreader.util.AppUtils;
import com.netease.cartoonreader.util.DensityUtil;
import com.netease.cartoonreader.view.adapter.VotedUserAdapter;
import com.netease.cartoonreader.widget.ComicPullListView;
import com.valtazo.util.ErrorMessageEvent;
import com.valtazo.util.SuccessMessageEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 月票投票列表
 */
public class YuePiaoVotedListActivity extends BaseActivity {
    /**
     * -1 until a request is sent; only events carrying this id are handled.
     */
    int requestId = -1;
    /**
     * Taken from the "next" entry of the last page; when it is empty, finishLoad is told there is
     * nothing more to load.
     */
    String nextPageKey;
    String comicId;
    private int curMonthCount;
    private ImageView backButton;
    private TextView titleView;
    private ComicPullListView listView;
    private List<VotedUserInfo> voters;
    private VotedUserAdapter adapter;
    private LoadMoreListView2.OnLoadingListener loadMoreListener = new LoadMoreListener(this);

    /**
     * When true, the next non-empty page attaches headerView and sets a fresh adapter.
     */
    boolean showHeader;
    private TextView headerView;
    private View.OnClickListener clickListener = new BackClickListener(this);

    /**
     * 启动投票列表页面
     *
     * @param context
     */
    public static void start(Context context, String comicId, int curMonth) {
        Intent intent = new Intent(context, YuePiaoVotedListActivity.class);
        intent.putExtra("extra_yuepiao_comicid", comicId);
        intent.putExtra("extra_yuepiao_cur_month_count", curMonth);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setupActivity(this);
        EventBus.register(this);
        setContentView(R.layout.activity_voted_list_layout);
        comicId = getStringParam("extra_yuepiao_comicid");
        // Defaults to 0 when the extra is absent.
        curMonthCount = getIntParam("extra_yuepiao_cur_month_count", 0);
        if (TextUtils.isEmpty(comicId)) {
            finish();
        } else {
            initViews();
        }
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.title_left);
        backButton.setOnClickListener(clickListener);
        titleView = (TextView) findViewById(R.id.title_middle);
        titleView.setText(R.string.yuepiao_detail_str);
        findViewById(R.id.title_right).setVisibility(View.GONE);
        listView = (ComicPullListView) findViewById(R.id.listview);
        ((ListView) listView.getRefreshableView())
                .setSelector(new BitmapDrawable(getResources()));
        listView.disableModeSwitch();
        // The header is 48dp high, converted to pixels, and shows the month count given at launch.
        headerView = (TextView) View.inflate(this, R.layout.view_yuepiao_vote_list_header, null);
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(this, 48.0f)));
        headerView.setText(String.format(getString(R.string.yuepiao_cur_month_num), curMonthCount));
        // The adapter wraps this same list, so appendVoters can add rows and just refresh the
        // adapter.
        voters = new ArrayList<>();
        adapter = new VotedUserAdapter(this, voters);
        listView.setAdapter(adapter);
        listView.setOnLoadingListener(loadMoreListener);
        listView.startRefresh();
    }

    public void onEventMainThread(SuccessMessageEvent event) {
        // The handler requires type 467, the current requestId and non-null data.
        if (event.type == 467
                && requestId == event.requestId && event.data != null) {
            @SuppressWarnings("unchecked")
            HashMap<String, Object> map = (HashMap<String, Object>) event.data;
            appendVoters(map);
        }
    }

    @SuppressWarnings("unchecked")
    private void appendVoters(HashMap<String, Object> map) {
        // The page map carries the rows under "data" and the next-page key under "next".
        List<VotedUserInfo> newVoters = (List<VotedUserInfo>) map.get("data");
        if (newVoters != null && !newVoters.isEmpty()) {
            voters.addAll(newVoters);
            nextPageKey = (String) map.get("next");
            listView.finishLoad(!TextUtils.isEmpty(nextPageKey));
            if (showHeader) {
                ((ListView) listView.getRefreshableView())
                        .addHeaderView(headerView);
                adapter = new VotedUserAdapter(this, voters);
                listView.setAdapter(adapter);
            } else {
                listView.refreshAdapter();
            }
        } else if (voters.size() == 0) {
            listView.showTipText(R.string.yuepiao_voted_list_no_yuepiao);
        }
    }

    public void onEventMainThread(ErrorMessageEvent event) {
        if (event.type == 467 && requestId == event.requestId) {
            // Rows already on screen stay put and a toast appears; -61408 gets the no-network text
            // and every other code gets the load error. With no rows, the list shows its error
            // state and passes the code only for -61408.
            if (voters.size() != 0) {
                switch (event.errorCode) {
                    case -61410:
                        ToastUtils.showResourceToast(this, R.string.common_error_load_error);
                        break;
                    case -61408:
                        ToastUtils.showResourceToast(this, R.string.common_error_no_network);
                        break;
                    default:
                        ToastUtils.showResourceToast(this, R.string.common_error_load_error);
                        break;
                }
            } else {
                switch (event.errorCode) {
                    case -61410:
                        listView.showError();
                        break;
                    case -61408:
                        listView.showError(event.errorCode);
                        break;
                    default:
                        listView.showError();
                        break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the EventBus registration in onCreate.
        EventBus.unregister(this);
    }
}
