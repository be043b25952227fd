/*
 * Shows the detail of a book chapter being sent as a gift, with title, section, cover and coin
 * cost, plus a share area. start copies a SendInfo into a SendBookInfo and launches this screen
 * for result with request code 30. onCreate registers with the event bus, reads the book back, and
 * finishes at once if it is absent. A successful WapShareEvent sets RESULT_OK and closes the
 * screen, which reports the share to the caller's result handler.
 */
package com.netease.cartoonreader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import com.valtazo.util.WapShareEvent;
import com.app.event.EventBusHelper;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.fragment.ShareFragment;
import com.netease.cartoonreader.framework.BaseActivity;
import com.netease.cartoonreader.util.AppUtils;
import com.netease.cartoonreader.transaction.data.SendBookInfo;
import com.netease.cartoonreader.transaction.local.SendInfo;
import app.core.ImageLoader2;

/**
 * 赠送详情
 */
public class SendDetailActivity extends BaseActivity {
    /** 话标题、章节标题*/
    private TextView bookTitle, sectionTitle;
    /** 封面*/
    private ImageView coverView;
    /** 题目相关 */
    private ImageView backButton;
    private TextView titleView;
    /** 赠送需要的金币数*/
    private TextView coinView;
    /** 分享fragment */
    private ShareFragment shareFragment;

    /** 赠送时传过来的书本信息*/
    private SendBookInfo bookInfo;

    /**
     * context must be an Activity, because it is cast to one to call startActivityForResult.
     */
    public static void start(@NonNull Context context, SendInfo sendInfo) {
        SendBookInfo bookInfo = new SendBookInfo();
        bookInfo.id = sendInfo.getId();
        bookInfo.secId = sendInfo.getSecId();
        bookInfo.title = sendInfo.getTitle();
        bookInfo.secTitle = sendInfo.getSecTitle();
        bookInfo.coins = sendInfo.getCoins();
        bookInfo.cover = sendInfo.getCover();
        bookInfo.brief = sendInfo.getBrief();

        // 跳转
        Intent intent = new Intent(context, SendDetailActivity.class);
        // This key must match the one read in onCreate.
        intent.putExtra("extra_common_comic_data", bookInfo);
        ((Activity)context).startActivityForResult(intent, 30);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration comes before the possible early finish, and onDestroy still runs after
        // finish, so the unregister there stays paired with this call.
        EventBusHelper.register(this);

        AppUtils.initStatusBar(this);

        bookInfo = (SendBookInfo) getExtraObject("extra_common_comic_data");
        // Finishing here returns before setContentView, so initViews and its view lookups never
        // run without a book.
        if (bookInfo == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_send_detail_layout);
        initViews();
    }

    /** 初始化界面 */
    @SuppressWarnings("all")
    private void initViews() {
        /** 初始化基本View*/
        backButton = (ImageView) findViewById(R.id.title_left);
        titleView = (TextView) findViewById(R.id.title_middle);
        titleView.setText(R.string.send_detail_title);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        /** 漫画封面、漫画名、目录、需要金币*/
        bookTitle = (TextView) findViewById(R.id.title);
        sectionTitle = (TextView) findViewById(R.id.section);
        coverView = (ImageView) findViewById(R.id.cover);
        coinView = (TextView) findViewById(R.id.coin);

        /** Share */
        shareFragment = new ShareFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.share_fragment_container, shareFragment);
        transaction.commit();
        // Fragment commits run later, not during commit(), so the book info reaches the fragment
        // before the fragment's own views are created.
        shareFragment.setBookInfo(bookInfo);

        bindData();
    }

    /** 绑定信息*/
    private void bindData() {
        bookTitle.setText(bookInfo.title);
        sectionTitle.setText(bookInfo.secTitle);

        ImageLoader2.loadImage(coverView, bookInfo.cover, R.drawable.defaultcover_b);
        // bookInfo.coins fills the format placeholder in the send_detail_need_coin string.
        coinView.setText(String.format(getString(R.string.send_detail_need_coin), bookInfo.coins));
    }

    /** 分享回调*/
    public void onEventMainThread(@NonNull WapShareEvent event) {
        // A failed share leaves the screen open. Only success returns RESULT_OK to the activity
        // that started it with request code 30.
        if (event.success) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the event bus stops delivering share events to a destroyed activity.
        EventBusHelper.unregister(this);
    }
}
