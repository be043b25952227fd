/*
 * Shows one send record: a header with the book, send time and status, and a paged list of
 * receivers. Every load goes through SettingsManager.requestSendDetail, which returns a request
 * id. The result arrives as a main-thread event and is accepted only when its type is 493 and its
 * id matches requestId, so only the latest request counts. The loadingMore flag decides whether a
 * response replaces the list and rebinds the header, or appends a page. A successful share reloads
 * from the first page, and errors show a full-screen state when the list is empty or a toast
 * otherwise.
 */
package com.netease.cartoonreader.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import com.valtazo.util.ErrorMessageEvent;
import com.valtazo.util.LoadMoreEvent;
import com.valtazo.util.SuccessMessageEvent;
import com.valtazo.util.WapShareEvent;
import com.app.event.EventBusHelper;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.fragment.ShareFragment;
import com.netease.cartoonreader.framework.BaseActivity;
import app.core.ImageLoader2;
import app.core.SettingsManager;
import com.netease.cartoonreader.util.AppUtils;
import com.netease.cartoonreader.util.ToastUtil;
import com.netease.cartoonreader.transaction.data.SendBookInfo;
import com.netease.cartoonreader.transaction.data.SendDetailInfo;
import com.netease.cartoonreader.transaction.data.SendUserInfo;
import com.netease.cartoonreader.view.LoadingStateContainer;
import com.netease.cartoonreader.view.adapter.SendReceiverAdapter;
import com.netease.cartoonreader.widget.CoverRoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 赠送记录详情
 */
public class SendReceiverListActivity extends BaseActivity {
    /** 数据相关 */
    private List<SendUserInfo> users;
    private SendBookInfo book;
    /**
     * Cursor for the next page taken from the last accepted response. An empty value means there
     * are no more pages.
     */
    private String nextPage;
    private String sendCode;
    /**
     * Starts false and is set true by a load-more event. Share success sets it false, so that
     * reload replaces the list instead of appending.
     */
    private boolean loadingMore;

    /** 界面相关 */
    private LoadingStateContainer stateContainer;
    private ImageView backButton;
    private TextView titleView;
    private ListView listView;
    private LinearLayout headerView, shareContainer;
    private SendReceiverAdapter adapter;
    private ShareFragment shareFragment;

    /** 正在请求的请求id */
    private int requestId = -1;

    /** 状态变化监听 */
    @NonNull
    private LoadingStateContainer.StateListener stateListener = new LoadingStateContainer.StateListener() {
        @Override
        public void onNoContentClick() {
        }

        @Override
        public void onLoadErrorRetry() {
            // A retry asks for the first page again (null page, the send code) and switches the
            // container to its loading view.
            requestId = SettingsManager.getInstance().requestSendDetail(null, sendCode);
            stateContainer.showLoading();
        }

        @Override
        public void onNoNetworkRetry() {
            requestId = SettingsManager.getInstance().requestSendDetail(null, sendCode);
            stateContainer.showLoading();
        }
    };

    /** 跳转赠送列表详情页*/
    public static void start(@NonNull Context context, String sendCode) {
        Intent intent = new Intent(context, SendReceiverListActivity.class);
        intent.putExtra("extra_send_code", sendCode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before the send-code check, so the unregister in onDestroy stays balanced
        // after an early finish.
        EventBusHelper.register(this);

        sendCode = getExtraString("extra_send_code");
        // Without a send code there is nothing to request, so the screen closes before any layout
        // is set.
        if (TextUtils.isEmpty(sendCode)) {
            finish();
            return;
        }

        AppUtils.initStatusBar(this);

        setContentView(R.layout.activity_send_receiver_list_layout);
        initViews();
    }

    /** 初始化界面 */
    private void initViews() {
        // The adapter receives this same list, so later clear and addAll calls followed by
        // notifyDataSetChanged are what the list view shows.
        users = new ArrayList<>();

        /** 初始化基本View*/
        stateContainer = (LoadingStateContainer) findViewById(R.id.loading_state_container);
        stateContainer.setDefaultListener(stateListener);
        backButton = (ImageView) findViewById(R.id.title_left);
        titleView = (TextView) findViewById(R.id.title_middle);
        titleView.setText(R.string.send_detail_title);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        /** ListView */
        listView = (ListView) findViewById(R.id.listview);
        // A BitmapDrawable with no bitmap draws nothing, so pressed rows show no selector
        // highlight.
        listView.setSelector(new BitmapDrawable(getResources()));
        headerView = (LinearLayout) View.inflate(this, R.layout.view_send_receiver_list_header, null);
        listView.addHeaderView(headerView);
        adapter = new SendReceiverAdapter(this, users);
        listView.setAdapter(adapter);

        // 请求数据
        requestId = SettingsManager.getInstance().requestSendDetail(null, sendCode);
    }

    /** 绑定HeaderView*/
    @SuppressWarnings("all")
    private void bindHeader() {
        if (headerView == null) {
            return;
        }

        CoverRoundedImageView cover = (CoverRoundedImageView) headerView.findViewById(R.id.cover);
        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@NonNull View v) {
                // Checked at click time because book is replaced by every accepted response and
                // may still be null.
                if (book == null){
                    return;
                }
                ComicDetailActivity.start(v.getContext(), book.id);
            }
        });
        TextView title = (TextView) headerView.findViewById(R.id.title);
        TextView section = (TextView) headerView.findViewById(R.id.section);
        TextView time = (TextView) headerView.findViewById(R.id.send_time);
        TextView state = (TextView) headerView.findViewById(R.id.send_state);
        TextView receiver = (TextView) headerView.findViewById(R.id.receiver);

        // 封面
        ImageLoader2.loadImage(cover, book.cover, R.drawable.pub_img_bookempty_186);
        title.setText(book.title);
        section.setText(book.secTitle);
        time.setText(String.format(getString(R.string.send_book_time), AppUtils.formatDate(book.sendTime)));
        // A status of 1 shows "over" and any other value shows "in progress". Status 0 also hides
        // the receiver line and adds sharing, while a value such as 2 shows "in progress" with the
        // receiver line visible.
        if (book.sendStatus == 1) {
            state.setText(R.string.send_over);
        } else {
            state.setText(R.string.send_ing);
        }

        // 是否显示接收人数
        if (book.sendStatus == 0) {
            receiver.setVisibility(View.GONE);
            // 加载分享
            addShareFragment();
        } else {
            receiver.setVisibility(View.VISIBLE);
        }
    }

    /** 添加分享fragment */
    private void addShareFragment() {
        // Only the first call creates the container and fragment. Later reloads just pass the new
        // book, so the header and fragment are never added twice.
        if (shareFragment != null) {
            shareFragment.setBookInfo(book);
            return;
        }
        shareContainer = new LinearLayout(this);
        // The container needs this id so the transaction below can find it, and it must already be
        // in the hierarchy as a list header when the commit runs.
        shareContainer.setId(R.id.send_share_container);
        listView.addHeaderView(shareContainer);

        /** Share */
        shareFragment = new ShareFragment();
        shareFragment.setBookInfo(book);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.send_share_container, shareFragment);
        transaction.commit();
    }


    /** 加载接口回调*/
    @SuppressWarnings("all")
    public void onEventMainThread(@NonNull SuccessMessageEvent event) {
        // Type 493 is the send-detail request. Together with the id check, this drops other
        // requests and stale responses.
        if(event.type == 493 && event.requestId == requestId) {
            stateContainer.hide();

            SendDetailInfo info = (SendDetailInfo) event.data;
            // book and nextPage are replaced on every accepted response, including load-more
            // pages.
            book = info.book;
            nextPage = info.next;
            List<SendUserInfo> temp = info.list;

            // 加载更多时不重新绑定头布局
            if (loadingMore == false && book != null) {
                bindHeader();
            }

            if (loadingMore == false) {
                // A first page or reload clears the list, so the new data replaces the old rows
                // instead of adding to them.
                users.clear();
                adapter.notifyDataSetChanged();
            }

            // 只在数据不为空时刷新
            if (temp != null && temp.size() > 0){
                users.addAll(temp);
                adapter.notifyDataSetChanged();
            }

            // 是否加载更多
            if(TextUtils.isEmpty(nextPage)) {
                adapter.setHasMore(false);
            } else {
                adapter.setHasMore(true);
            }
        }
    }

    /** 加载更多 */
    public void onEventMainThread(@NonNull LoadMoreEvent event) {
        // Type 6 is handled as load-more. The page request passes the stored cursor and no send
        // code, and it takes over requestId.
        if (event.type == 6) {
            loadingMore = true;
            requestId = SettingsManager.getInstance().requestSendDetail(nextPage, null);
        }
    }

    /** 分享回调 */
    public void onEventMainThread(@NonNull WapShareEvent event) {
        if (event.success) {
            // Resetting the flag makes the reloaded response clear the list and rebind the header,
            // which also refreshes the share fragment's book.
            loadingMore = false;

            // 重新加载
            requestId = SettingsManager.getInstance().requestSendDetail(null, sendCode);
        }
    }

    /** 请求失败 */
    @SuppressWarnings("all")
    public void onEventMainThread(@NonNull ErrorMessageEvent event) {
        if (event.type == 493 && requestId == event.requestId) {
            // With no rows shown, -61408 shows the no-network state, and -61410 or any other code
            // shows the load-error state. Once rows exist, the three cases each show a toast
            // instead, keeping the list on screen.
            if (users.size() == 0) {
                switch (event.errorCode) {
                    case -61408:
                        stateContainer.showNoNetwork();
                        break;
                    case -61410:
                    default:
                        stateContainer.showLoadError();
                        break;
                }
            } else {
                switch (event.errorCode) {
                    case -61408:
                        ToastUtil.show(this, R.string.common_error_no_network);
                        break;
                    case -61410:
                        ToastUtil.show(this, R.string.common_error_network);
                        break;
                    default:
                        ToastUtil.show(this, R.string.common_error_load_error);
                        break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so load, share and error events stop reaching a destroyed activity.
        EventBusHelper.unregister(this);
    }
}
