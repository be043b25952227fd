/*
 * Shows the current account's deposit records in a vertical list. onCreate registers with the
 * event bus and stores the account's user id. Records arrive later as a SuccessMessageEvent. Only
 * an event whose id matches that user id is stored in depositRecords and rendered by showRecords.
 * Each row gets a one-pixel line under it from the inner decoration. Registering in onCreate is
 * paired with unregistering in onDestroy, so the bus stops delivering to the finished activity.
 */
package com.netease.liveplay.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.event.EventBusHelper;
import com.valtazo.util.ErrorMessageEvent;
import com.valtazo.util.SuccessMessageEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.account.AccountManager;
import com.netease.cartoonreader.data.AccountStore;
import com.netease.cartoonreader.login.Account;
import com.netease.cartoonreader.framework.BaseActivity;
import com.netease.cartoonreader.transaction.data.DepositRecordInfo;
import com.netease.cartoonreader.transaction.data.DepositRecords;
import com.netease.cartoonreader.util.AppUtils;

import java.util.List;

public class DepositRecordActivity extends BaseActivity {

    /**
     * Holds -1 until onCreate reads the account's id; incoming records are accepted only when
     * their event id equals this value.
     */
    private int userId = -1;
    private TextView nicknameView;
    private TextView noRecordsTip;
    private RecyclerView recyclerView;
    private com.netease.liveplay.activity.DepositRecordAdapter adapter;
    private DepositRecords depositRecords;

    public static void start(Context context) {
        context.startActivity(new Intent(context, DepositRecordActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusHelper.register(this);
        AppUtils.setStatusBarColor(this, R.color.tx_alpha_60_999999);

        setContentView(R.layout.activity_deposit_record_layout);
        initViews();

        userId = AccountManager.getInstance().getUserId();
    }

    private void initViews() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        nicknameView = (TextView) findViewById(R.id.nickname);
        // The nickname is first filled from the stored account; showRecords may later replace it
        // with the nickname carried by the records.
        if(AppUtils.isLogin()) {
            Account loginUserInfo = AccountStore.getCurrentAccount();
            if(loginUserInfo != null) {
                nicknameView.setText(loginUserInfo.getNickname());
            }
        }

        noRecordsTip = (TextView) findViewById(R.id.no_records_tip);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecordDividerDecoration());
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(SuccessMessageEvent event) {
        switch (event.type) {
            case 503:
                // Events of this type for another user are ignored, e.g. an event id of 42 while
                // userId is 7 leaves the screen unchanged.
                if(userId == event.id) {
                    depositRecords = (DepositRecords) event.data;
                    showRecords();
                }
                break;

        }
    }

    private void showRecords() {
        if(depositRecords != null) {
            List<DepositRecordInfo> dataList = depositRecords.list;
            // A null or empty list only shows the empty-records tip and attaches no adapter.
            if(dataList == null || dataList.size() == 0) {
                noRecordsTip.setVisibility(View.VISIBLE);
            } else {
                // An empty nickname in the records keeps whatever text the account lookup set.
                if(!TextUtils.isEmpty(depositRecords.nickName)) {
                    nicknameView.setVisibility(View.VISIBLE);
                    nicknameView.setText(depositRecords.nickName);
                }
                // A new adapter is built for each accepted event, replacing any previous one.
                adapter = new com.netease.liveplay.activity.DepositRecordAdapter(this, dataList);
                recyclerView.setAdapter(adapter);
            }
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ErrorMessageEvent event) {
        int msgId = event.type;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    /**
     * Draws a light gray line of dividerHeight pixels beneath every visible child, spanning the
     * parent's padded width.
     */
    class RecordDividerDecoration extends RecyclerView.ItemDecoration {

        private Drawable divider = new ColorDrawable(Color.parseColor("#ffe4e4e4"));

        private int dividerHeight = 1;

        public RecordDividerDecoration() {}

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Reserves dividerHeight pixels below every item, so the line drawn in onDraw falls in
            // that gap rather than over the next row.
            outRect.set(0, 0, 0, dividerHeight);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The line starts at the child's bottom plus its bottom margin, e.g. bottom 200
                // with margin 0 gives a line from y 200 to 201.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + dividerHeight;
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }

}
